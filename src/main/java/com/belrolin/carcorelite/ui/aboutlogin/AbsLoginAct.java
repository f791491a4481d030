/*
 * Base for login screens: hands a logged-in UserInfo to the application-wide SessionManager and
 * removes saved third-party accounts held by ShareSDK.
 */
package com.belrolin.carcorelite.ui.aboutlogin;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.belrolin.carcorelite.app.AppActivity;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.object.UserInfo;

public abstract class AbsLoginAct extends AppActivity {
	protected void handlerCache(UserInfo user){
		 SessionManager.getInstance(getApplicationContext()).init(user,getApplicationContext());
	}
	protected void logout(String id){
		
	}
	/**
	 * Each platform is cleared in its own try block, so an exception on the first one does not
	 * stop the SinaWeibo account from being removed.
	 */
	protected void deleteShareInfo(){
		try{
			Platform plat = ShareSDK.getPlatform(this, "腾讯微博");
			if(plat.isValid()){
				plat.removeAccount();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if(plat.isValid()){
				plat.removeAccount();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
