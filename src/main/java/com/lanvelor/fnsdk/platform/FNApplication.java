/*
 * Initializes iFlex with the application as soon as the base context is attached, before onCreate
 * runs.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Application;
import android.content.Context;

import com.iqiyi.iflex.iFlex;

public class FNApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        iFlex.init(this);
    }
}
