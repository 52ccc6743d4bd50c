/*
 * Bundles a target object with a kind byte into one Transform, so a single class can serve several
 * one-argument callbacks. apply casts the target and the argument to the types that kind expects
 * and performs that action. Kinds 0, 2 and 5 return a computed value; the other kinds act only
 * through side effects and return AdbClient.KIND_SIX.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyrivio.cloner.MainActivity;
import com.cyrivio.cloner.license.LicenseActivity;

import java.util.Iterator;

public final class ActionDispatcher implements Transform {
    /**
     * Selects the branch in apply; any value outside 0 to 7 falls to the default branch, which
     * expects a CpuState target.
     */
    public final byte kind;
    /**
     * The receiver of the action; its runtime type must match what the chosen kind casts it to, or
     * apply throws ClassCastException.
     */
    public final Object target;

    public ActionDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        String str = null;
        byte b = this.kind;
        Object obj2 = this.target;
        switch (b) {
            case 0:
                AbstractNameList abstractNameList = (AbstractNameList) obj2;
                // An element that is the collection itself prints as a placeholder, so a
                // collection containing itself does not format itself again through
                // String.valueOf.
                if (obj == abstractNameList) {
                    return "(this Collection)";
                }
                return String.valueOf(obj);
            case 1:
                ImageView imageView = (ImageView) obj2;
                imageView.setImageBitmap((Bitmap) obj);
                // 0 is View.VISIBLE; the bitmap is in place before the view is shown.
                imageView.setVisibility(0);
                return AdbClient.KIND_SIX;
            case 2:
                Uri uri = (Uri) obj2;
                String name = (String) obj;
                Iterator it = uri.getQueryParameterNames().iterator();
                // first query parameter whose name matches, ignoring case
                while (it.hasNext()) {
                    String next = (String) it.next();
                    if (next != null && next.equalsIgnoreCase(name)) {
                        str = next;
                        break;
                    }
                }
                // The spelling actually found is used for the lookup because getQueryParameter
                // matches names case-sensitively; when no name matches, the result is null.
                if (str != null) {
                    return uri.getQueryParameter(str);
                }
                return null;
            case 3:
                LicenseActivity licenseActivity = (LicenseActivity) obj2;
                boolean booleanValue = ((Boolean) obj).booleanValue();
                licenseActivity.agreeTicked = booleanValue;
                // Ticking clears the status only while it still shows the must-agree prompt, so
                // other messages stay visible; unticking never changes the status text.
                if (booleanValue && TypefaceCompatBase.objectsEqual(licenseActivity.statusView.getText().toString(), "Tick the box to agree to the terms first.")) {
                    licenseActivity.showStatus(LicenseActivity.dimTextColor, "");
                }
                return AdbClient.KIND_SIX;
            case 4:
                SeekBar seekBar = (SeekBar) obj2;
                float floatValue = (Float) obj;
                ValueTriple triple = MainActivity.lastAdbCheck;
                // Maps a factor to progress: 1.0 gives 0, 1.5 gives 50 and 2.0 gives 100; the int
                // cast truncates, so 1.234 gives 23.
                seekBar.setProgress((int) ((floatValue - 1.0f) * 100.0f));
                return AdbClient.KIND_SIX;
            case 5:
                JoinTarget taggedEntry = (JoinTarget) obj2;
                Account account = (Account) obj;
                ValueTriple triple2 = MainActivity.lastAdbCheck;
                // Passes the target's key into Account.copy for the incoming account.
                return Account.copy(account, null, null, null, 0L, false, taggedEntry.toKey(), 0, null, 895);
            case 6:
                ((BooleanBox) obj2).value = ((Boolean) obj).booleanValue();
                return AdbClient.KIND_SIX;
            case 7:
                SetupScreen setupScreen = (SetupScreen) obj2;
                // getClass() throws NullPointerException on a null argument before anything is
                // posted.
                obj.getClass();
                // The string is not used here; it is handed to a RunnableTask of kind 20 that runs
                // later on the activity's mainHandler.
                setupScreen.activity.mainHandler.post(new RunnableTask(setupScreen, (String) obj, (byte) 20));
                return AdbClient.KIND_SIX;
            default:
                CpuState cpuState = (CpuState) obj2;
                obj.getClass();
                // parseInt throws NumberFormatException on non-numeric text, and the value is then
                // left unchanged.
                cpuState.value = Integer.parseInt((String) obj);
                return AdbClient.KIND_SIX;
        }
    }
}
