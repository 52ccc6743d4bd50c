package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.cyrivio.cloner.MainActivity;

public final class BackgroundImageAction implements Task{
    public final byte kind;
    public final MainActivity activity;
    public final BackgroundImage target;

    public BackgroundImageAction(MainActivity activ,BackgroundImage image,byte k){
        kind=k;activity=activ;
        target=image;
    }
    
    @Override
    public final Object execute(){
        switch(kind){
        case 0:
            final MainActivity activ=activity;
            final BackgroundImage image=target;
            var req=image==BackgroundImage.APP ? 43 : 44;
    
            var intent=new Intent("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            intent.addCategory("android.intent.category.OPENABLE");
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
            final MainActivity activ2=activity;
            final BackgroundImage image2=target;
            activ2.showPictureZoomDialog(image2,new CallbackTask((byte)9));break;
        default:
            final Activity activ3=activity;
            final BackgroundImage image3=target;
            ThemeStore.resetArea(activ3,image3);
            activ3.recreate();
        }
        return AdbClient.KIND_SIX;
    }
}
