/*
 * Runtime-permission helpers that each return at once below Android M, where runtime checks do not
 * apply. normalRequestPermission asks without explanation, only after the privacy-policy flag is
 * set and at most once per two days. forceRequestPermission first shows a dialog with the given
 * hint and asks only if the user agrees. hasPermission only checks.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.db.dao.SettingDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PermissionUtils {

    /**
     * 普通请求方式，仅在用户同意隐私政策后请求缺少的权限
     */
    public static void normalRequestPermission(Activity activity, String[] permissions, int requestCode){
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        // Nothing is requested until the privacy-policy setting is true.
        if(!SettingDao.getInstance(activity)
                .getBooleanValue("KEY_INFO_PRIVATE_POLICY", false)){
            return;
        }
        long lastPermissionTime = SettingDao.getInstance(activity)
                .getLongValue("KEY_LAST_PERMISSION_TIME", 0l);
        long now = (new Date()).getTime();
        //如果权限申请小于2天，不请求
        if(lastPermissionTime != 0 && (now - lastPermissionTime) < 2*24*3600*1000){
            return;
        }
        final List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions){
            if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                permissionsList.add(permission);
            }
        }
        // Only permissions still missing are requested. The timestamp is saved only when a request
        // is made, so a call where all are granted does not restart the two-day wait.
        if (permissionsList.size() > 0){
            activity.requestPermissions(permissionsList.toArray(new String[0]), requestCode);
            SettingDao.getInstance(activity).saveSetting("KEY_LAST_PERMISSION_TIME", String.valueOf(now));
        }
    }
    /**
     * 弹窗说明后请求缺少的权限
     */
    public static void forceRequestPermission(final Activity activity, String[] permissions,
                                                 final int resultCode, String hintStr){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        final List<String> permissionsList = new ArrayList<String>();
        for (String permission : permissions){
            if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                permissionsList.add(permission);
            }
        }
        //申请权限
        if (permissionsList.size() > 0)
        {
            // The dialog appears only if something is missing. Agreeing requests just those
            // permissions, with resultCode as the request code. Refusing does nothing, and no
            // privacy check or timestamp applies here.
            QuavotiaDialog.showDialog(activity, "申请权限", hintStr,
                    "同意", "拒绝", null, new QuavotiaDialog.DialogListener() {
                        @Override
                        public void submit() {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                activity.requestPermissions(permissionsList.toArray(new String[0]), resultCode);
                            }
                        }
                    });
        }
    }

    /**
     * Returns true for an empty array, and on any device below M.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
