/*
 * Keeps the running Application in a static field and owns one MyImageUtil, so every thumbnail
 * request shares its single worker thread; getInstance returns null until onCreate has run.
 */
package max.player.hdkmplayer.app;

import android.app.Application;

import max.player.hdkmplayer.utils.MyImageUtil;

public class MyApp extends Application {
    private static MyApp sInstance;
    private MyImageUtil mMyImageUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mMyImageUtil = new MyImageUtil();
    }

    public static MyApp getInstance() {
        return sInstance;
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }
}
