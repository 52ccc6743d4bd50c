package tmpb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyrivio.cloner.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderTryB {
    static void shot(View v, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 2200);
        Bitmap b = Bitmap.createBitmap(1080, 2200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/b_" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void tryIt() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        System.out.println("splash: " + (a.splashOverlay != null));
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("splash after 4s: " + (a.splashOverlay != null));
        View root = a.getWindow().getDecorView();
        shot(a.rootView, "sessions");
        a.prefs().edit().putInt("instances", 3).apply();
        a.prefs().edit().putBoolean("app_lock", false).apply();
        a.showTab(1);
        shot(a.rootView, "instances");
        android.widget.ScrollView sv = (android.widget.ScrollView) a.pageHost.getChildAt(0);
        android.widget.LinearLayout page = (android.widget.LinearLayout) sv.getChildAt(0);
        android.widget.TextView btn = (android.widget.TextView) page.getChildAt(page.getChildCount() - 1);
        System.out.println("btn '" + btn.getText() + "' w=" + btn.getWidth() + " h=" + btn.getHeight() + " color=" + Integer.toHexString(btn.getCurrentTextColor()) + " lp=" + btn.getLayoutParams().width + " scrollX=" + btn.getScrollX() + " lw=" + btn.getLayout().getWidth() + " top=" + btn.getTotalPaddingTop() + " lineL=" + btn.getLayout().getLineLeft(0) + " ell=" + btn.getLayout().getEllipsisCount(0) + " text=" + btn.getLayout().getText());
        a.showTab(3);
        shot(a.rootView, "settings");
        a.showTab(2);
        shot(a.rootView, "accounts");
    }
}
