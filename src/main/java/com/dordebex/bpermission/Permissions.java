/*
 * Checks a fixed set of Android permissions and opens the system settings page for granting them.
 * A single shared instance from getInstance keeps the permission array and a reusable result list.
 * CheckPermissions fills that list with the permissions not yet granted, drops the
 * install-packages entry when it needs no request, and hands the list to the callback
 * synchronously. The startPermissionActivity overloads launch the intent built by
 * PermissionSettingPage, from an Activity when one can be found so the result returns under
 * REQUEST_CODE.
 */
package com.dordebex.bpermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Permissions {

    /**
     * Request code passed to startActivityForResult; match it in onActivityResult to recognise the
     * return from the settings page.
     */
    public static final int REQUEST_CODE = 1025;

    private static Permissions instance;

    String[] permissions = {
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET ,
            Manifest.permission.ACCESS_WIFI_STATE ,
            Manifest.permission.ACCESS_NETWORK_STATE
    } ;

    List<String> mPermissionList  = new ArrayList<>() ;


    public synchronized static Permissions getInstance(){
        if(instance == null){
            instance = new Permissions() ;
        }

        return instance ;
    }

    public void CheckPermissions(Context context, OnPermissionCallback onPermissionCallback){
        // The list is shared across calls, so a callback that keeps it will see it cleared and
        // refilled by the next check.
        mPermissionList.clear();
        for (int i = 0 ; i < permissions.length ; i++){
            if (ContextCompat.checkSelfPermission(context , permissions[i])
                    != PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permissions[i]) ;
            }
        }

        // The install permission only exists from Android 8, where it is granted through a separate setting
        if(!PermissionUtils.isAndroid8() || context.getPackageManager().canRequestPackageInstalls()){
            Iterator<String> iterator = mPermissionList.iterator() ;
            while (iterator.hasNext()){
                String permission = iterator.next() ;
                if(permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)){
                    iterator.remove();
                }
            }
        }

        onPermissionCallback.onCheck(mPermissionList);
    }

    public void startPermissionActivity(Context context) {
        startPermissionActivity(context, null);
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivityForResult(PermissionSettingPage.getSmartPermissionIntent(activity, permissions),REQUEST_CODE);
    }

    public void startPermissionActivity(Context context, List<String> permissions) {
        Activity activity = PermissionUtils.findActivity(context);
        if (activity != null) {
            startPermissionActivity(activity, permissions);
            return;
        }
        Intent intent = PermissionSettingPage.getSmartPermissionIntent(context, permissions);

        // A non-Activity context needs NEW_TASK to start an activity, and no result is delivered
        // back on this path.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
