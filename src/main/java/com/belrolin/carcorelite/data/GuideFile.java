/*
 * Records, in its own private preferences file, whether the guide was completed and for which
 * version. Both values are read and written through a SharedPreferences opened on the first
 * getInstance call.
 */
package com.belrolin.carcorelite.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrolin.carcorelite.utils.StringUtil;

public class GuideFile {
	private static final String SHARD_PREFS = "com.belrolin.carcorelite.guide";
    private static final String SHARD_PREF_GUIDE = "guide";
    private static final String SHARD_PREF_VERSION = "version";

	private static GuideFile instance;
	private static SharedPreferences dbSp;

    public GuideFile() {
    }

    public static GuideFile getInstance(Context context) {
        if (instance == null) {
            instance = new GuideFile();
        }
        if (dbSp == null) {
        	dbSp = context.getSharedPreferences(SHARD_PREFS, android.app.Service.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Returns StringUtil.EMPTY when no version has been saved.
     */
    public String getSpVersion() {
        return dbSp.getString(SHARD_PREF_VERSION, StringUtil.EMPTY);
    }
    
    public boolean isGuided() {
        return dbSp.getBoolean(SHARD_PREF_GUIDE, false);
    }

    /**
     * The flag and the version go into one editor and one commit, so both are replaced together.
     */
    public void setGuide(boolean isGuided, String version) {
    	SharedPreferences.Editor editor =  dbSp.edit();
    	editor.putBoolean(SHARD_PREF_GUIDE, isGuided);
    	editor.putString(SHARD_PREF_VERSION, version);
    	editor.commit();
    }
}
