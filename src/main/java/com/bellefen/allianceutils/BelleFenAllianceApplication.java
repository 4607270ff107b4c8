/*
 * Runs the base Application onCreate only when SDKHelper.isBackground returns false for
 * getApplication(), which gives the instance passed to setApplication or, if none was set, this
 * object.
 */
package com.bellefen.allianceutils;

import android.app.Application;

import cn.uc.gamesdk.SDKHelper;

public class BelleFenAllianceApplication extends Application {
    private Application mApplication;
    @Override
    public void onCreate() {
        if (!SDKHelper.isBackground(this.getApplication())) {
            super.onCreate();
        }
    }

    public Application getApplication() {
        return mApplication == null ? this : mApplication;
    }
    public void setApplication(Application application) {
        mApplication = application;
    }
}
