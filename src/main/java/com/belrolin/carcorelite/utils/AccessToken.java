/*
 * Builds an access token for server requests. The current time in milliseconds and a random
 * 5-character code are joined as "time_code" and DES-encrypted with the service key. The result is
 * placed in a query string next to the plain time, the code and the app version, and the whole
 * string is Base64-encoded without line breaks. Any failure is logged, and the token methods then
 * return null while getBase64Des returns an empty string.
 */
package com.belrolin.carcorelite.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.belrolin.carcorelite.app.ServerConfig;

import java.util.Date;
import java.util.Random;

public class AccessToken {
    public static String    getToken(Context context){
        String token = null;
        try {
            // A failure to read the version name is caught here too, so callers get null rather
            // than an exception.
            String v = SystemUtils.getAppVersionName(context);
            token = getToken(v);
        }catch (Exception ex){
            Logger.e("AccessToken", "AccessToken" , ex);
            Log.e("AccessToken" , "AccessToken" );
        }
        return token;
    }
    public static String    getToken(String appVersion) {
        String token = null;
        try {
            String t = String.valueOf(new Date().getTime());
            String n = getCode(5);
            String rn = t+"_"+n;


            String encrypted = Des.encryptDES(rn,ServerConfig.getServiceKey());

            // The server gets time and num in plain text and accessToken as their encrypted form,
            // so it can check one against the other.
            String v = "time="+t+"&num="+n+"&accessToken="+encrypted+"&version="+appVersion;
            token = Base64.encodeToString(v.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("AccessToken", "AccessToken" , e);
            Log.e("encodeToString" , "encodeToString" );
        }
        return token;
    }


    /**
     * Each of the len characters is drawn independently from 36 uppercase letters and digits, so
     * repeats are possible; len 0 or less returns "".
     */
    public static String getCode(int len) {
        String code = "";
        String baseStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        int baseLen = baseStr.length();
        Random r = new Random();
        for (int i = 1; i <= len; i++){
            int idx = r.nextInt(baseLen);
            code += baseStr.substring(idx, idx+1);
        }
        return code;
    }

    public static String   getBase64Des(String str){
        String encoded = "";
        try{
            encoded = Base64.encodeToString(Des.encryptDES(str,ServerConfig.getServiceKey()).getBytes("utf-8"), Base64.NO_WRAP);
        }catch (Exception ex){
            Logger.e("AccessToken", "AccessToken" , ex);
        }
        return encoded;
    }
}
