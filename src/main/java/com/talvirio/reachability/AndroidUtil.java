/*
 * Static helpers called from Unity on the current UnityPlayer activity: reading the locale's
 * country code, opening a system share chooser, and reporting a cutout width for devices that
 * advertise a screen-shape feature. Share builds and starts its intents on the UI thread through
 * runOnUiThread. The width check combines a package-manager feature lookup with a reflective
 * vendor query in hasProperty.
 */
package com.talvirio.reachability;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Locale;

public class AndroidUtil {
    public static String GetCountry() {
        return Locale.getDefault().getCountry();
    }

    public static void Share (final String title, final String text, final String extraSubject, final String imagePath, final String imageUrl) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                Intent chooser = Intent.createChooser(intent, title);
                // On Lollipop and later the chooser shares the text plus the URL, while the
                // replacement extras give one named app package only the URL as its text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra(Intent.EXTRA_TEXT, text + " " + imageUrl);
                    Bundle bundle = new Bundle();
                    bundle.putString(Intent.EXTRA_TEXT, imageUrl);
                    Bundle bundle2 = new Bundle();
                    bundle2.putBundle("com.facebook.katana", bundle);
                    chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, bundle2);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, imageUrl);
                }
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UnityPlayer.currentActivity.startActivity(chooser);
            }
        });
    }

    /**
     * Returns 0 unless either feature check succeeds; otherwise returns the fixed width constant.
     */
    public static float GetHeteromorphismScreenWidth() {
        if(!UnityPlayer.currentActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism") && !hasProperty(VIVO_HAS_HETEROMORPHISM_FEATURE)) {
            return 0;
        }

        return OPPO_HETEROMORPHISM_WIDTH;
    }

    static final int VIVO_HAS_HETEROMORPHISM_FEATURE = 0x00000020;
    static final int VIVO_HETEROMORPHISM_WIDTH = 160;
    static final int OPPO_HETEROMORPHISM_WIDTH = 160;

    // Queries the vendor feature flag through reflection, as the class only exists on vivo devices
    static public boolean hasProperty(int value) {
        boolean has = false;
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            if (method != null) {
                // Any failure, such as the class or method being absent, lands in the catch and
                // leaves the result false.
                has = (boolean) method.invoke(null, value);
            }
        } catch (Exception ex) {
        }
        return has;
    }
}
