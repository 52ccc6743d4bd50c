// Stands in for the virtual-app engine (top.drararen.blackbox): the processes of one app in one user.
package top.drararen.blackbox.entity.am;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class RunningAppProcessInfo {
    public List<ActivityManager.RunningAppProcessInfo> mAppProcessInfoList = new ArrayList<>();
}
