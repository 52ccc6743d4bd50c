package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The focus view of a running instance opens the full-screen viewer; its keyboard bar sends typed text. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenViewerTest {

    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fullScreenViewerSendsTypedText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fromGate", true)).setup().get();
        // A running instance on its own screen, as the session host's tick leaves it.
        VirtualDisplayManager.INSTANCE.prepareDisplay(activity, 0);
        InstanceManager.stateOf(0).setState(InstanceStatus.HOME, "home");
        InstanceDashboard dash = activity.homePage;
        dash.prefs.edit().putString("ui_layout", "focus").apply();
        dash.refresh();
        ShadowLooper.idleMainLooper();

        click(dash.scroll, "Full screen");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FullscreenDialog && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        click(root, "Full screen controls");
        click(root, "⌨  Keyboard");
        dash.viewer.inputField.append("hello");
        click(root, "Enter");
        assertEquals("", dash.viewer.inputField.getText().toString());
        assertTrue(LogWriter.lastTouchAt.containsKey(0));
        click(root, "Exit");
        assertNull(dash.viewer.dialog);
    }
}
