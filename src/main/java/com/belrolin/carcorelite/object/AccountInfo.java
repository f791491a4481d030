/*
 * Holds a user id, nickname and logo URL, filled from a JSON object through getStringValue and
 * written back under the same three keys by getAccountJson. Fields start as empty strings, and
 * parsing turns missing keys into empty strings too.
 */
package com.belrolin.carcorelite.object;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 695522629254677433L;

	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_LOGOURL = "logoUrl";
	public static final String COLUMN_NICKNAME = "nickName";	
	private String userId = "";
	private String nickName = "";
	private String logoUrl = "";

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public AccountInfo() {
		
	}

	/**
	 * The argument must be a JSONObject or the cast throws; a null argument passes the cast and
	 * yields three empty strings, because each lookup fails inside getStringValue.
	 */
	public AccountInfo(Object result) {
		parseBase(result);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	private void parseBase(Object result) {
		JSONObject jObj = (JSONObject)result;
        parseAccount(jObj);
	}
	
	public JSONObject getAccountJson() {
	    JSONObject jObj = new JSONObject();
	    try{
            jObj.put(COLUMN_USER_ID,getUserId());
            jObj.put(COLUMN_LOGOURL,getLogoUrl());
            jObj.put(COLUMN_NICKNAME,getNickName());
          }catch(Exception e){
              e.printStackTrace();
              // Callers get null rather than a partly filled object.
              jObj=null;
          }
	    return jObj;
	}

	private void parseAccount(JSONObject jObj) {
        setUserId(getStringValue(COLUMN_USER_ID, jObj));
        setLogoUrl(getStringValue(COLUMN_LOGOURL, jObj));
        setNickName(getStringValue(COLUMN_NICKNAME, jObj));
	}
	
    /**
     * Stringifies any value, e.g. a numeric userId 42 becomes "42"; a missing key, a null value or
     * a lookup failure gives an empty string.
     */
    public String getStringValue(String name, JSONObject jObj) {
        try {
            Object val = jObj.get(name);
            if (val !=null) {
              return val.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

	
}
