/*
 * Offers string get and set by key on a private preferences file, used for the client id and for
 * the user fields SessionManager stores. It also keeps a latest update time and version in fields.
 * Those two are read from storage only by load and written only by save; their setters change
 * memory alone, so save must follow them for the values to persist.
 */
package com.belrolin.carcorelite.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrolin.carcorelite.utils.StringUtil;

public class Profile {
	
	private static final String SHARD_PREFS = "com.belrolin.carcorelite";
    private static final String SHARD_PREF_CLIENT = "clientId";
    private static final String SHARD_PREF_LATEST_UPDATE_TIME = "sp_latest_update_time";
    private static final String SHARD_PREF_LATEST_VERSION = "sp_latest_version";
    
    private static Profile instance;
    private static SharedPreferences dbSp;
    
    /**
     * Zero until load runs or the setter is called; latestVersion likewise starts null.
     */
    private long latestUpdateTime;//最新更新时间
    private String latestVersion;//最新版本
    
    public String getClientId(){
    	return getValue(SHARD_PREF_CLIENT);
    }
    
    public void setClientId(String clientId){
    	setValue(SHARD_PREF_CLIENT,clientId);
    }

    public static Profile getInstance(Context context) {
        if (instance == null) {
            instance = new Profile();
        }
        if (dbSp == null) {
        	dbSp = context.getSharedPreferences(SHARD_PREFS, android.app.Service.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Each call commits on its own, so storing many keys, as SessionManager does, means one
     * synchronous write per key.
     */
    public void setValue(String key, String val) {
    	SharedPreferences.Editor editor =  dbSp.edit();
    	editor.putString(key, val);
    	editor.commit();
    }

    public String getValue(String key) {
        // A missing key yields StringUtil.EMPTY rather than null.
        return dbSp.getString(key, StringUtil.EMPTY);
    }
    
    
    public void load() {
        this.latestUpdateTime = dbSp.getLong(SHARD_PREF_LATEST_UPDATE_TIME, 0);
        this.latestVersion = dbSp.getString(SHARD_PREF_LATEST_VERSION, "");
    }

    /**
     * Writes whatever the fields hold. If save runs before load or the setters, it stores zero and
     * a null version, and putString with null removes that key.
     */
    public void save() {
        dbSp.edit()
         .putLong(SHARD_PREF_LATEST_UPDATE_TIME, latestUpdateTime)
         .putString(SHARD_PREF_LATEST_VERSION, latestVersion)
         .commit();
    }

	public long getLatestUpdateTime() {
		return latestUpdateTime;
	}

	public void setLatestUpdateTime(long latestUpdateTime) {
		this.latestUpdateTime = latestUpdateTime;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}
}
