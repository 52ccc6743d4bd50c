/*
 * A Filter that fills a CursorListAdapter with suggestions. performFiltering runs the adapter's
 * query on the filter's worker thread, and publishResults swaps the resulting cursor in on the UI
 * thread. The adapter must also be a QueryListener.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

public final class SuggestionsFilter extends Filter{
    public CursorListAdapter adapter;
    
    @Override
    public final CharSequence convertResultToString(Object resultValue){
        return adapter.convertToString((Cursor)resultValue);
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint){
        QueryListener c=(QueryListener)adapter;
        Cursor cursor=null;
        final var ac=c.anchorView;
        // A null constraint queries with an empty string.
        var s=constraint==null?"":constraint.toString();
        
        // The query runs only while the anchor view and its window are visible; otherwise the
        // result is empty.
        if(ac.getVisibility()==View.VISIBLE&&ac.getWindowVisibility()==View.VISIBLE){
            try{
                cursor=c.runQuery(c.source,s);
                // Calling getCount here lets a lazily filled cursor do that work on the worker
                // thread rather than later on the UI thread.
                if(cursor!=null)cursor.getCount();
            }catch(RuntimeException e){
                Log.w("SuggestionsAdapter","Search suggestions query threw an exception.",e);
                cursor=null;
            }
        }
        final var result=new FilterResults();
        if(cursor!=null){
            var count=cursor.getCount();
            result.count=count;
            result.values=cursor;
        }else{
            result.count=0;
            result.values=null;
        }
        return result;
    }

    @Override
    public final void publishResults(CharSequence constraint,FilterResults results){
        final CursorListAdapter adapter=this.adapter;
        final var oldCursor=adapter.cursor;
        final var newCursor=results.values;
        // An empty result or the same cursor leaves the adapter as it is; otherwise changeCursor
        // replaces the old cursor.
        if(newCursor!=null&&newCursor!=oldCursor)adapter.changeCursor((Cursor)newCursor);
    }
}
