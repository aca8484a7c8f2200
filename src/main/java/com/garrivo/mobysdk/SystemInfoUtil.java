/*
 * Static helpers that read device, OS and locale details straight from Build, Locale and the
 * telephony service. They keep no state and cache nothing. Only the two telephony getters need a
 * Context, to reach that service.
 */
package com.garrivo.mobysdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class SystemInfoUtil {

	
	/** 返回当前系统语言 */
    public static String getSystemLanguage(){
        // Only the language code of the default locale, e.g. "en" for en_US, without the country.
        return Locale.getDefault().getLanguage();
    }
    public static Locale[] getSystemLanguageList(){
        // Every locale the runtime supports, not the user's preferred list.
        return Locale.getAvailableLocales(); 
    }
    
    /** 获取系统版本 */
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }
    /** 获取手机型号 */
    public static String getSystemModel(){
        return Build.MODEL;
    }
    /** 获取手机厂商 */
    public static String getDeviceManufacturer(){
		String m = "";
		try {
			m = Build.MANUFACTURER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m;
    }
    public static String getDeviceBrand()
    {
        return Build.BRAND;
    }
    
    
    
    public static String getIMEI(Context ctx){
    	String imei = null; 
    	TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	if(tm != null){
    		// Null is returned when the telephony service is absent; otherwise the result is
    		// whatever getDeviceId reports.
    		imei = tm.getDeviceId();
    	}
    	return imei; 
    }
    public static String getNetworkOperatorName(Context ctx){
		// Unlike getIMEI, any exception here is swallowed and an empty string returned, as when
		// the service is absent.
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				return tm.getNetworkOperatorName();
			}
		} catch (Exception e) {}
		return "";
    }
}
