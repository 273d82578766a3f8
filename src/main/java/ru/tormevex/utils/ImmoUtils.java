/*
 * Holds an application-wide Context and SSLContext in static fields, so other utilities can use
 * them without being passed a context. init must run before getContext, getPackageName or
 * startActivity, because those read the stored context.
 */
package ru.tormevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import javax.net.ssl.SSLContext;

public class ImmoUtils {

    private static Context context;
    private static SSLContext sslContext;

    public static void init(Context context) {
        ImmoUtils.context = context;
    }

    /**
     * Инициализация осуществляется в классе наследующем Application.
     *
     * @param context Приложения.
     */
    public static void init(Context context, SSLContext nullContext) {
        ImmoUtils.context = context;
        ImmoUtils.sslContext = nullContext;
    }

    /**
     * @return Контекст приложения.
     */
    public static Context getContext() {
        return context;
    }

    public static void setSslContext(SSLContext sslContext) {
        ImmoUtils.sslContext = sslContext;
    }

    public static SSLContext getSslContext() {
        return sslContext;
    }

    public static String getPackageName(){
        return context.getPackageName();
    }

    public static void startActivity(Intent intent){
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is OR-ed in and any flags the caller already set are kept.
        if(!(context instanceof Activity)){
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
