// Stand-in for the UC game SDK's helper.
package cn.uc.gamesdk;

import android.app.Application;

public class SDKHelper {
    /** True in a process of the app other than its main one, such as the SDK's background process. */
    public static boolean isBackground(Application application) {
        String process = Application.getProcessName();
        return process != null && !process.equals(application.getPackageName());
    }
}
