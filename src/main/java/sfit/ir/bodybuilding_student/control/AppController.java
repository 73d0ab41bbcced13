/*
 * Runs once when the process starts, before any activity is created. It fills the static fields
 * that other code reads without being handed a context, then initialises the networking, Fresco
 * image, ViewPump font and PushPole libraries. The static fields stay null until onCreate has run.
 */
package sfit.ir.bodybuilding_student.control;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import com.androidnetworking.AndroidNetworking;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pushpole.sdk.PushPole;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import sfit.ir.bodybuilding_student.R;

/**
 * The application: holds the contexts and the inflater that screens and adapters read statically,
 * and starts the networking, image, font and push libraries once for the whole process.
 */
public class AppController extends Application {

    public static AppController instance;
    /**
     * context is set to the same object as appContext, so both are the application context and
     * live as long as the process, not as long as any one screen.
     */
    public static Context appContext;
    public static Context context;
    public static LayoutInflater layoutInflater;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
        layoutInflater = LayoutInflater.from(appContext);

        AndroidNetworking.initialize(appContext);
        Fresco.initialize(appContext);
        // Views inflated through a ViewPump-wrapped context get this default font unless their
        // fontPath attribute names another.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("IRANSansMobile.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());
        PushPole.initialize(appContext, true);
    }
}
