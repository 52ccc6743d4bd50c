/*
 * Two-argument callback that passes a Boolean ready value and a status string, together with the
 * stored view, flag and text, on to MainActivity.setReadyStatus.
 */
package unnamed;

import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

public final class TextUpdateHandler implements Finder {
    public final TextView view;
    public final boolean flag;
    public final String text;

    public TextUpdateHandler(TextView textView, MainActivity mainActivity, String text, boolean flag) {
        this.view = textView;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final Object find(Object obj, Object obj2) {
        TextView textView = this.view;
        boolean flag = this.flag;
        String text = this.text;
        boolean booleanValue = ((Boolean) obj).booleanValue();
        String status = (String) obj2;
        ValueTriple companion = MainActivity.lastAdbCheck;
        // A null status throws NullPointerException before the view is updated.
        status.getClass();
        MainActivity.setReadyStatus(textView, flag, text, booleanValue, status);
        return AdbClient.KIND_SIX;
    }
}
