// Stands in for the virtual-app engine (top.drararen.blackbox): the screen shown while a guest app starts.
package top.drararen.blackbox.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import top.drararen.blackbox.R;
import unnamed.GameNameCache;

public class LauncherActivity extends Activity {
    public static final String EXTRA_PLACE_ID = "placeId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(this);
        icon.setId(R.id.iv_icon);
        icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        TextView name = new TextView(this);
        name.setId(R.id.tv_app_name);
        name.setGravity(Gravity.CENTER);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        root.addView(icon);
        root.addView(name);
        setContentView(root);
        long placeId = getIntent().getLongExtra(EXTRA_PLACE_ID, 0L);
        Uri data = getIntent().getData();
        if (placeId == 0L && data != null && data.isHierarchical() && data.getQueryParameter("placeId") != null) {
            try {
                placeId = Long.parseLong(data.getQueryParameter("placeId"));
            } catch (NumberFormatException ignored) {
            }
        }
        if (placeId > 0L) {
            d(this, placeId);
        }
    }

    /** Shows the game's name for the place, once it is known. */
    public static void d(LauncherActivity activity, long placeId) {
        Object name = GameNameCache.names.get(placeId);
        TextView view = activity.findViewById(R.id.tv_app_name);
        if (name != null && view != null) {
            view.setText(name.toString());
        }
    }
}
