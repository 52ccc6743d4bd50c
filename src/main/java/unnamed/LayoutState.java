/*
 * Reads layoutId, rotation, pivotX, pivotY and elevation from the attributes at the parser's
 * current element, resolved through AttrIds.fontAttrs. NaN and -1 remain when an attribute is
 * absent.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;

public final class LayoutState{
    public int layoutId;
    public float elevation;
    public float pivotX;
    public float pivotY;
    public float rotation;
    
    {
        elevation=Float.NaN;
        pivotX=Float.NaN;
        pivotY=Float.NaN;
        rotation=Float.NaN;
        layoutId=-1;
    }
    
    public LayoutState(Context context,XmlResourceParser parser){
        TypedArray a=context.obtainStyledAttributes(Xml.asAttributeSet(parser),AttrIds.fontAttrs);
        var count=a.getIndexCount();
        
        for(var i=0;i<count;i++){
            var attr=a.getIndex(i);

            if(attr==0){
                var id=a.getResourceId(attr,layoutId);
                layoutId=id;
                var type=context.getResources().getResourceTypeName(id);
                context.getResources().getResourceName(id);
                // Only a reference whose resource type is layout is loaded into an AttributeMap.
                if("layout".equals(type)){
                    new AttributeMap().load(context,id);
                }
            }else if(attr==1){
                rotation=a.getDimension(attr,rotation);
            }else if(attr==2){
                pivotX=a.getDimension(attr,pivotX);
            }else if(attr==3){
                pivotY=a.getDimension(attr,pivotY);
            }else if(attr==4){
                elevation=a.getDimension(attr,elevation);
            }else{
                Log.v("ConstraintLayoutStates","Unknown tag");
            }
        }
        // The TypedArray goes back to the system once every index is read and must not be used
        // after.
        a.recycle();
    }
}
