/*
 * Runs the device helpers the game reaches through the Java layer: the permission check and
 * settings page, the logcat service, storage queries and clean-up, and sharing, country and
 * screen-feature width. Each test first calls launch() from GameTestBase, which supplies sdk and
 * activity. What is sent to the game is read back with sent(name). Static state changed here, such
 * as Build.VERSION.SDK_INT and the default locale, is restored within the same test.
 */
package com.lormetra.bleach.fc;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.dordebex.bpermission.PermissionSettingPage;
import com.dordebex.bpermission.PermissionUtils;
import com.dordebex.bpermission.Permissions;
import com.talvirio.reachability.AndroidUtil;
import com.talvirio.reachability.StorageUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.zenriro.logcat.AndroidLogcatSdk;
import org.zenriro.logcat.service.LogService;
import org.zenriro.logcat.utils.LogHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceHelpersTest extends GameTestBase {

    @Test
    public void checkPermissionReportsTheMissingOnes() {
        launch();
        sdk.checkPermission("");
        // The missing permissions come back as one comma-separated string, and on a fresh app all
        // five are missing.
        assertEquals("android.permission.REQUEST_INSTALL_PACKAGES,android.permission.WRITE_EXTERNAL_STORAGE,"
                + "android.permission.INTERNET,android.permission.ACCESS_WIFI_STATE,android.permission.ACCESS_NETWORK_STATE",
                sent("OnJurisdictionResult"));
        // Granting these four leaves only the install permission, which is not among them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        sdk.checkPermission("");
        assertEquals("android.permission.REQUEST_INSTALL_PACKAGES", sent("OnJurisdictionResult"));
        // On Android 8+ the install permission is granted by its own setting.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        sdk.checkPermission("");
        // Once installs are allowed, nothing is missing and an empty string is sent.
        assertEquals("", sent("OnJurisdictionResult"));
        // Before Android 8 there is no install permission to ask for.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // SDK_INT is static, and API 25 is below Android 8.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            sdk.checkPermission("");
        } finally {
            // Restored in finally, so later tests keep the high level even if the call throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // API 25 has no install permission, so nothing is reported although installs are still not
        // allowed.
        assertEquals("", sent("OnJurisdictionResult"));
    }

    @Test
    public void permissionActivityOpensTheSettingsPage() {
        launch();
        // Opens the app's details page for a result, using Permissions.REQUEST_CODE.
        sdk.startPermissionActivity();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:com.lormetra.bleach.fc", started.intent.getDataString());
        assertEquals(Permissions.REQUEST_CODE, started.requestCode);

        // A list holding only the install permission gets the unknown-sources page instead.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, PermissionSettingPage.getSmartPermissionIntent(activity,
                Collections.singletonList(Manifest.permission.REQUEST_INSTALL_PACKAGES)).getAction());
        assertSame(activity, PermissionUtils.findActivity(new ContextWrapper(new ContextWrapper(activity))));
        // Application is a wrapper whose base context is not, so the search ends with null.
        assertNull(PermissionUtils.findActivity(RuntimeEnvironment.getApplication()));
        // No Activity stands behind this context, so the intent must carry FLAG_ACTIVITY_NEW_TASK
        // to start from the application.
        Permissions.getInstance().startPermissionActivity(RuntimeEnvironment.getApplication());
        Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void logcatServiceWritesTheDeviceLogToTheFile() throws Exception {
        launch();
        AndroidLogcatSdk logcat = AndroidLogcatSdk.getInstance();
        logcat.Init(activity);
        // Init alone does not turn logging on.
        assertFalse(logcat.IsEnabled());
        logcat.EnableLogcat(true);
        assertTrue(logcat.IsEnabled());
        // Enabling logging starts LogService through the application.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LogService.class.getName(), started.getComponent().getClassName());

        File file = new File(LogHelper.Instance().GetLogPath(), logcat.GetLogFileName());
        // The service is run by hand, because Robolectric records startService calls but does not
        // start the service.
        LogService service = Robolectric.buildService(LogService.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 100 && !(file.exists() && Files.readString(file.toPath()).contains("line 3")); i++) {
            Thread.sleep(50);
        }
        assertTrue(Files.readString(file.toPath()).contains("line 1 of logcat -v time"));
        // Kills the logcat process before the stop checks.
        service.onDestroy();

        // The game's thread disables the log and quits before the UI thread runs the first stop.
        Thread game = new Thread(() -> { logcat.EnableLogcat(false); logcat.Destroy(); });
        game.start();
        game.join();
        ShadowLooper.idleMainLooper();
        // The two stop requests from the game thread give exactly one recorded stop.
        assertEquals(started, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    @Test
    public void storageHelpers() throws Exception {
        launch();
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 total, 400 free and 600 available blocks for the external root.
        ShadowStatFs.registerStats(root, 1000, 400, 600);
        // 600 available blocks × 4096 bytes = 2,457,600 bytes, which is reported as 2 whole
        // megabytes. The 400 free blocks would give only 1.
        assertEquals(2, StorageUtil.getFreeSpace());
        File folder = new File(root, "cache/sub");
        folder.mkdirs();
        new File(folder, "a.bin").createNewFile();
        new File(folder.getParentFile(), "b.bin").createNewFile();
        // The path is resolved under the external root. Files below it are deleted, and
        // directories stay.
        StorageUtil.deletePath("/cache");
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
        // b.bin is gone, and only sub remains.
        assertEquals(Arrays.asList("sub"), Arrays.asList(folder.getParentFile().list()));
        assertEquals(activity.getExternalFilesDir(null).getPath(), StorageUtil.getExternalFilesPath());
        assertEquals(root.getPath(), StorageUtil.getExternalStorageDirectory());
        assertEquals("com.lormetra.bleach.fc", StorageUtil.getPackageName());
        assertEquals(activity.getFilesDir().getPath(), StorageUtil.getInternalFilesPath());

        // With external storage unmounted, getFreeSpace reads the data directory and the external
        // paths come back empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 1024, 1024);
        // 1024 × 4096 = 4,194,304 bytes, which is reported as 4.
        assertEquals(4, StorageUtil.getFreeSpace());
        assertEquals("", StorageUtil.getExternalFilesPath());
        assertEquals("", StorageUtil.getExternalStorageDirectory());

        // Registers MediaProvider under the MediaStore authority, so the delete lands in it.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        StorageUtil.deleteMediaStoreVideoInfo(activity);
        // One delete on the external video table, whose selection matches rows by that _data
        // pattern.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " _data like '%/werec.tv%'", media.deleted);
    }

    /**
     * Records the URI and selection of the last delete. The other operations do nothing.
     */
    public static class MediaProvider extends ContentProvider {
        String deleted;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { deleted = uri + " " + selection; return 1; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void shareCountryAndNotchWidth() {
        launch();
        Locale locale = Locale.getDefault();
        // The default locale is process-wide, so it is set back right after the check.
        Locale.setDefault(Locale.CHINA);
        assertEquals("CN", AndroidUtil.GetCountry());
        Locale.setDefault(locale);

        AndroidUtil.Share("分享", "来玩", "subject", "/img.png", "https://game/img");
        // The chooser appears only after the main looper has run, so it is idled first.
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The plain send intent joins the text and the link with a space.
        assertEquals("来玩 https://game/img", send.getStringExtra(Intent.EXTRA_TEXT));
        Bundle replacement = chooser.getBundleExtra(Intent.EXTRA_REPLACEMENT_EXTRAS);
        // One package gets a replacement bundle whose text is the link alone.
        assertEquals("https://game/img", replacement.getBundle("com.facebook.katana").getString(Intent.EXTRA_TEXT));

        // Without the feature flag, the width is 0.
        assertEquals(0, AndroidUtil.GetHeteromorphismScreenWidth(), 0);
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // When the package manager reports that screen feature, the width is 160.
        assertEquals(160, AndroidUtil.GetHeteromorphismScreenWidth(), 0);
    }
}
