/*
 * Mirrors twelve boolean feature flags between the static fields of AppConfig and a private
 * SharedPreferences file named "AppConfig". initConfigs copies the stored values into the fields,
 * so it should run before any code reads those flags. saveConfigs writes the current field values
 * back under the same keys, so a changed flag survives a restart only if saveConfigs runs
 * afterwards.
 */
package net.telvonix.ycfd.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.telvonix.ycfd.config.AppConfig;

public class ConfigUtils {
    /**
     * On a first run nothing is stored yet, so the second arguments decide: the first seven flags
     * start true and the last five start false.
     */
    public static void initConfigs(Context context){
        SharedPreferences preferences = context.getSharedPreferences("AppConfig",Context.MODE_PRIVATE);
        AppConfig.autostart = preferences.getBoolean("autostart",true);
        AppConfig.multiCompany = preferences.getBoolean("multiCompany",true);
        AppConfig.inoutnet = preferences.getBoolean("inoutnet",true);
        AppConfig.leancloud = preferences.getBoolean("leancloud",true);
        AppConfig.contact = preferences.getBoolean("contact",true);
        AppConfig.myspace = preferences.getBoolean("myspace",true);
        AppConfig.module_net = preferences.getBoolean("module_net",true);
        AppConfig.module_net_local = preferences.getBoolean("module_net_local",false);
        AppConfig.safeparam = preferences.getBoolean("safeparam",false);
        AppConfig.pushable = preferences.getBoolean("pushable",false);
        AppConfig.myset = preferences.getBoolean("myset",false);
        AppConfig.message = preferences.getBoolean("message",false);
    }

    /**
     * commit writes synchronously, so the values are on disk when this returns. A key spelled
     * differently here than in initConfigs would load as its default every time.
     */
    public static void saveConfigs(Context context){
        SharedPreferences preferences = context.getSharedPreferences("AppConfig",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("autostart",AppConfig.autostart);
        editor.putBoolean("multiCompany",AppConfig.multiCompany);
        editor.putBoolean("inoutnet",AppConfig.inoutnet);
        editor.putBoolean("leancloud",AppConfig.leancloud);
        editor.putBoolean("contact",AppConfig.contact);
        editor.putBoolean("myspace",AppConfig.myspace);
        editor.putBoolean("module_net",AppConfig.module_net);
        editor.putBoolean("module_net_local",AppConfig.module_net_local);
        editor.putBoolean("safeparam",AppConfig.safeparam);
        editor.putBoolean("pushable",AppConfig.pushable);
        editor.putBoolean("myset",AppConfig.myset);
        editor.putBoolean("message",AppConfig.message);
        editor.commit();
    }
}
