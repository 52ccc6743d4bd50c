/*
 * Runs one of three actions for a background image, chosen by kind. Kind 0 opens a system image
 * picker whose result returns to the activity under a request code. Kind 1 shows a zoom dialog for
 * the image. Any other kind resets the image's theme area and recreates the activity. Every path
 * returns AdbClient.KIND_SIX.
 */
package unnamed;

import android.content.Intent;

import com.cyrivio.cloner.MainActivity;

public final class BackgroundImageAction implements Task{
    public final byte kind;
    public final MainActivity activity;
    public final BackgroundImage target;

    public BackgroundImageAction(MainActivity activity,BackgroundImage image,byte kind){
        this.kind=kind;this.activity=activity;
        target=image;
    }
    
    @Override
    public final Object execute(){
        switch(kind){
        case 0:
            final MainActivity activ=activity;
            final BackgroundImage image=target;
            // Request code 43 marks the app image and 44 any other target, so the activity's
            // result handler can tell which one was chosen.
            var req=image==BackgroundImage.APP ? 43 : 44;
    
            var intent=new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Checked before starting so a device without a picker shows a message instead of
            // failing; the catch covers a start that still throws.
            if(intent.resolveActivity(activ.getPackageManager())==null){
                activ.showMessage("No app here can pick a picture");
            }else{
                try{
                    activ.startActivityForResult(Intent.createChooser(intent,"Choose a picture"),req);
                }catch(Exception exception){
                    activ.showMessage("No app here can pick a picture");
                }
            }break;
        case 1:
            activity.showPictureZoomDialog(target,new CallbackTask((byte)9));break;
        default:
            ThemeStore.resetArea(activity,target);
            // Recreating rebuilds the activity so the reset area is shown.
            activity.recreate();
        }
        return AdbClient.KIND_SIX;
    }
}
