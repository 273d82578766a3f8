/*
 * Persists the chosen language code in UtilSP's persistent store and applies it to the JVM default
 * locale and to the app resources. loadLocale reads the saved code, falling back to the device
 * language when none is saved, and then hands it to setLocale.
 */
package ru.tormevex.utils.locale;

import android.content.res.Configuration;

import java.util.Locale;

import ru.tormevex.utils.ImmoUtils;
import ru.tormevex.utils.sp.UtilSP;

public class UtilLocale {
    private static final String SP_LOCALE = "LOCALE";
    private static final String DEF_LOCALE = "ru";

    /**
     * A null argument stores the current default language, which after a setLocale call is the
     * last one applied.
     */
    public static void saveLocale(String locale){
        if(locale == null){
            locale = Locale.getDefault().getLanguage();
        }
        UtilSP.getPersistent().saveString(SP_LOCALE, locale);
    }

    public static String getLocale(){
        if(UtilSP.getPersistent().contain(SP_LOCALE)){
            return UtilSP.getPersistent().loadString(SP_LOCALE);
        }
        else {
            return Locale.getDefault().getLanguage();
        }
    }

    public static boolean isSetLocale(){
        return UtilSP.getPersistent().contain(SP_LOCALE);
    }

    public static void loadLocale(){
        String mLang = getLocale();
        if( mLang == null ) mLang = DEF_LOCALE;
        setLocale(mLang);
    }

    public static void setLocale(String mLang) {
        Locale myLocale = new Locale(mLang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Only the resources reached through the ImmoUtils context get the new locale here;
        // Locale.setDefault above covers callers of Locale.getDefault.
        ImmoUtils.getContext().getResources().updateConfiguration(config, ImmoUtils.getContext().getResources().getDisplayMetrics());
    }
}
