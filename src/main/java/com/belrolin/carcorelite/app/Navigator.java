/*
 * Gathers the app's screen transitions into static methods, so callers don't build intents
 * themselves. Most methods get an intent from the target screen's createIntent factory, passing
 * along any data objects. They hand it to startActivity or startActivityForResult, which both
 * forward straight to App. The webview method instead builds its intent by hand. Screens that
 * report back are started for result, mostly with request code 0, so callers can't tell those
 * results apart by their code.
 */
package com.belrolin.carcorelite.app;

import android.content.Context;
import android.content.Intent;

import com.belrolin.carcorelite.object.CarFileInfo;
import com.belrolin.carcorelite.object.FilesInfo;
import com.belrolin.carcorelite.object.OneTravelDetail;
import com.belrolin.carcorelite.object.PeccancyResultListInfo;
import com.belrolin.carcorelite.ui.abouthome.MyCarTripDataDetailAct;
import com.belrolin.carcorelite.ui.abouthome.RouteLiveAct;
import com.belrolin.carcorelite.ui.aboutjourney.FindCarAct;
import com.belrolin.carcorelite.ui.aboutjourney.ParkingMemoAct;
import com.belrolin.carcorelite.ui.aboutlogin.ForgetPwdResetAct;
import com.belrolin.carcorelite.ui.aboutlogin.LoginAct;
import com.belrolin.carcorelite.ui.aboutmine.FriendsNearByAct;
import com.belrolin.carcorelite.ui.aboutmine.ModifyPlateNumAct;
import com.belrolin.carcorelite.ui.aboutmine.MyCarFilesEditAct;
import com.belrolin.carcorelite.ui.aboutmine.PasswordChangeAct;
import com.belrolin.carcorelite.ui.aboutmine.PeccancyAct;
import com.belrolin.carcorelite.ui.aboutmine.PeccancyResultAct;
import com.belrolin.carcorelite.ui.aboutmine.PersonalAct;
import com.belrolin.carcorelite.ui.aboutmine.RankingListActivity;
import com.belrolin.carcorelite.ui.aboutmine.SelectCarBrandAct;
import com.belrolin.carcorelite.ui.aboutmine.SelectCarModelAct;
import com.belrolin.carcorelite.ui.aboutmine.SelectCarSetAct;
import com.belrolin.carcorelite.ui.aboutmine.SelectCityPlateAct;
import com.belrolin.carcorelite.ui.aboutmine.SelectPlateAct;
import com.belrolin.carcorelite.ui.aboutmine.SettingsAct;
import com.belrolin.carcorelite.ui.aboutmine.WebviewActivity;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoAlbumAct;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoItem;
import com.belrolin.carcorelite.ui.aboutphoto.PhotoMoreAct;

import java.util.List;

public class Navigator {

	/**
	 * Every navigation in this class ends here or in startActivityForResult. The actual launch,
	 * including which context starts it, is left to App.
	 */
	public static void startActivity(Intent intent) {
		App.startActivity(intent);
	}

	/**
	 * requestCode arrives unchanged from the callers below, and App decides which activity
	 * receives the result.
	 */
	public static void startActivityForResult(Intent intent, int requestCode) {
		App.startActivityForResult(intent, requestCode);
	}

	/**
	 * home page
	 */
	public static void goToMainActivity() {
		startActivity(MainFragmentAct.createIntent());
	}

	/**
	 * login page
	 */
	public static void goToLoginAct() {
		startActivity(LoginAct.createIntent());
	}

	/**
	 * find car page
	 */
	public static void goToFindCarAct() {
		startActivity(FindCarAct.createIntent());
	}

	/**
	 * peccancy page
	 */
	public static void goToPeccancyActivity() {
		startActivity(PeccancyAct.createIntent());
	}

	/**
	 * living page
	 */
	public static void goToLiveActivity() {
		startActivity(RouteLiveAct.createIntent());
	}

	/**
	 * user info page
	 */
	public static void goToPersonalActivity() {
		startActivity(PersonalAct.createIntent());
	}

	/**
	 * parking memo page
	 */
	public static void goToParkingMemoActivity() {
		startActivity(ParkingMemoAct.createIntent());
	}

	/**
	 * select city page
	 */
	public static void goToSelectCityPlateAct(boolean cityCut) {
		// cityCut is passed through to the intent factory, and the result comes back with request
		// code 0.
		startActivityForResult(SelectCityPlateAct.createIntent(cityCut), 0);
	}

	/**
	 * peccancy result page
	 */
	public static void goToPeccancyResultAct(PeccancyResultListInfo info) {
		startActivity(PeccancyResultAct.createIntent(info));
	}

	/**
	 * photo more page
	 */
	public static void goToPictureMoreAct(List<PhotoItem> list, int resultCode) {
		// The resultCode argument is used as the request code, so the caller chooses which code
		// the photo screen's result arrives with.
		startActivityForResult(PhotoMoreAct.createIntent(list), resultCode);
	}

	/**
	 * photo album page
	 */
	public static void goToPictureAlbumAct() {
		startActivity(PhotoAlbumAct.createIntent());
	}

	/**
	 * change password page
	 */
	public static void goToPasswordChangeAct() {
		startActivity(PasswordChangeAct.createIntent());
	}

	/**
	 * forgot password page
	 */
	public static void goToForgetPwdResetAct() {
		startActivity(ForgetPwdResetAct.createIntent());
	}

	/**
	 * nearby friends page
	 */
	public static void goToFriendsNearByAct() {
		startActivity(FriendsNearByAct.createIntent());
	}

	/**
	 * home page
	 */
	public static void goToHomeAct() {
		startActivity(MainFragmentAct.createIntent());
	}

	/**
	 * goToMainActivity, goToHomeAct and this method all build the same MainFragmentAct intent, so
	 * all three open the same screen.
	 */
	public static void MsgSysAct() {
		startActivity(MainFragmentAct.createIntent());
	}

	/**
	 * setting page
	 */
	public static void goToSettingsAct() {
		startActivity(SettingsAct.createIntent());
	}

	/**
	 * trip detail page
	 */
	public static void goToMyCarTripMapDetailAct(OneTravelDetail trackInfo) {
		startActivity(MyCarTripDataDetailAct.createIntent(trackInfo));
	}

	/**
	 * select car series page
	 */
	public static void goToSelectCarSetAct(String brandId, CarFileInfo myCarFiles,
			boolean isComeFromHome) {
		// The brand id, car files and home flag are carried forward to the series screen.
		// goToSelectCarModelAct passes the same set plus the chosen series.
		startActivityForResult(
				SelectCarSetAct.createIntent(brandId, myCarFiles, isComeFromHome), 0);
	}

	/**
	 * select car model page
	 */
	public static void goToSelectCarModelAct(String brandId, String series,
			CarFileInfo myCarFiles, boolean isComeFromHome) {
		startActivityForResult(
				SelectCarModelAct.createIntent(brandId, series, myCarFiles, isComeFromHome), 0);
	}

	/**
	 * select car brand page
	 */
	public static void goToSelectCarBrandAct(CarFileInfo myCarFiles) {
		startActivityForResult(SelectCarBrandAct.createIntent(myCarFiles), 0);
	}

	/**
	 * car edit 
	 */
	public static void goToMyCarFilesEditAct(CarFileInfo mFilesInfo,
			FilesInfo entry) {
		// Both data objects go into the edit screen's intent, and its result comes back with
		// request code 0 like the other car-file screens.
		startActivityForResult(MyCarFilesEditAct.createIntent(mFilesInfo,entry), 0);
	}

	/**
	 * modify plate number page
	 */
	public static void goToModifyPlateNumAct(CarFileInfo mFilesInfo) {
		startActivityForResult(ModifyPlateNumAct.createIntent(mFilesInfo), 0);
	}

	/**
	 * select plate page
	 */
	public static void goToSelectPlateAct() {
		startActivityForResult(SelectPlateAct.createIntent(), 0);
	}

	/**
	 * 
	 * webview
	 */
	public static void goToWebviewActivity(String url, String title,
			Context context) {
		// The context is used only to build this explicit intent. The launch itself still goes
		// through App, not through this context.
		Intent intent = new Intent(context, WebviewActivity.class);
		// Extras use the literal keys url and title, so WebviewActivity has to read them under
		// those same names. Null values are stored as they are.
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * ranking list page
	 */
	public static void goToRankingListActivity() {
		startActivity(RankingListActivity.createIntent());
	}
}
