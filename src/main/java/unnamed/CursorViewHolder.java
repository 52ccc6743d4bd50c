package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one suggestion row: two lines of text and two icons. */
public final class CursorViewHolder {
    public final TextView text1;
    public final TextView text2;
    public final ImageView icon1;
    public final ImageView icon2;

    public CursorViewHolder(View view) {
        this.text1 = view.findViewById(android.R.id.text1);
        this.text2 = view.findViewById(android.R.id.text2);
        this.icon1 = view.findViewById(android.R.id.icon1);
        this.icon2 = view.findViewById(android.R.id.icon2);
    }
}
