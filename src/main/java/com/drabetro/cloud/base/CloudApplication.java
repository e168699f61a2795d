/*
 * Initializes xUtils once, when the application process starts, before any activity is created.
 */
package com.drabetro.cloud.base;

import android.app.Application;

import org.xutils.x;

/**
 * Starts xUtils, whose HTTP client FileUploader posts with.
 */
public class CloudApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
