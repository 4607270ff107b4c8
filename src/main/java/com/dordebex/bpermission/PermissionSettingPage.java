/*
 * Picks the system settings screen where the user can grant what is missing, opened for this app
 * through a package: URI.
 */
package com.dordebex.bpermission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public final class PermissionSettingPage {

    /**
     * The unknown-sources page when only the install permission is asked on Android 8+, else the
     * app's details page, where the user grants the rest.
     */
    public static Intent getSmartPermissionIntent(Context context, List<String> permissions) {
        // Both intents carry this URI, so the settings page opens for this app and not a list of
        // apps.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        // Only a list holding exactly that one permission leads to the install page. A null, empty
        // or mixed list goes to the details page.
        if (PermissionUtils.isAndroid8() && permissions != null && permissions.size() == 1
                && Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permissions.get(0))) {
            return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }
}
