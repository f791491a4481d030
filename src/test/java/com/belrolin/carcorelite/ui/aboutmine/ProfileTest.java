/*
 * Tests the personal profile screen reached from the Mine tab. Each edit must be saved to the
 * server and the session, and a refused edit must change nothing. A picked and cropped photo must
 * become the avatar, demo users and empty nicknames are stopped, and the password change checks
 * its input. Edits go through dialogs opened by row clicks: open() returns the latest dialog, and
 * toasted() waits for a toast and then resets it so the next wait cannot match an old one. Saved
 * values are read back twice, through a login without a session and through a SessionManager
 * rebuilt after Backend.forget.
 */
package com.belrolin.carcorelite.ui.aboutmine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.ui.widget.RegionData;
import com.belrolin.carcorelite.ui.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * Opens the Mine tab for this login and clicks the avatar, which starts the profile activity.
	 */
	private Activity personal(String phone, String password) throws Exception {
		MineTest.mine(phone, password).findViewById(R.id.iv_user_head).performClick();
		return Screens.next();
	}

	private Dialog open(Activity personal, int row) {
		personal.findViewById(row).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void toasted(String text) throws Exception {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	@Test
	public void profileShowsTheSavedUserAndEachChangeIsSavedOnTheServerAndInTheSession() throws Exception {
		Activity personal = personal("13800138000", "abc123");
		// subList(2, 14) skips the first two texts of the screen and keeps the six label and value
		// pairs.
		assertEquals(Arrays.asList("昵称", "李明", "手机号", "13800138000", "性别", "男", "地区", "福建 厦门", "好友验证", "ON",
				"公开位置", "ON"), Screens.texts(personal.getWindow().getDecorView()).subList(2, 14));

		Dialog input = open(personal, R.id.personal_ly_changeUserNickName);
		((EditText) input.findViewById(R.id.et_input_text)).setText("明哥");
		input.findViewById(R.id.btn_submit).performClick();
		toasted("保存成功");
		((ListView) open(personal, R.id.personal_ly_changeGender).findViewById(R.id.lv_sipnner)).performItemClick(null, 1, 1);
		toasted("保存成功");
		Dialog region = open(personal, R.id.personal_ly_chooseRegion);
		// Region code 440100 is turned into wheel indexes; both wheels are set so that finishing
		// picks that region, shown as 广东 广州.
		int[] index = RegionData.getInstance().getRegionIndex("440100");
		((WheelView) region.findViewById(R.id.dialog_region_wvProvince)).setCurrentItem(index[0]);
		((WheelView) region.findViewById(R.id.dialog_region_wvCity)).setCurrentItem(index[1]);
		region.findViewById(R.id.dialog_region_tv_finish).performClick();
		toasted("保存成功");
		// Each toggle saves on click, turning ON into OFF.
		personal.findViewById(R.id.personal_tb_friendsValidation).performClick();
		toasted("保存成功");
		personal.findViewById(R.id.personal_tb_openLocation).performClick();
		toasted("保存成功");
		assertEquals(Arrays.asList("昵称", "明哥", "手机号", "13800138000", "性别", "女", "地区", "广东 广州", "好友验证", "OFF",
				"公开位置", "OFF"), Screens.texts(personal.getWindow().getDecorView()).subList(2, 14));

		// Drops the cached SessionManager so getInstance below builds a new one and the user is
		// read again instead of taken from the old object.
		Backend.forget(SessionManager.class, "instance");
		// The server's answer and the session must agree on all five edited values.
		for (UserInfo u : new UserInfo[] {MineTest.login("13800138000", "abc123", false),
				SessionManager.getInstance(personal).getUser(personal)}) {
			assertArrayEquals(new String[] {"明哥", "female", "440100", "off", "off"},
					new String[] {u.getName(), u.getSex(), u.getRegionCode(), u.getFriendSwitch(), u.getPositionSwitch()});
		}
	}

	@Test
	public void aRefusedChangeKeepsTheSavedProfile() throws Exception {
		UserInfo user = MineTest.login("13800138000", "abc123", false);
		// An unknown user id makes the server refuse the save with 用户不存在.
		user.setUserId("nope");
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(user, RuntimeEnvironment.getApplication());
		Activity personal = Screens.start(PersonalAct.class);
		Dialog input = open(personal, R.id.personal_ly_changeUserNickName);
		((EditText) input.findViewById(R.id.et_input_text)).setText("明哥");
		input.findViewById(R.id.btn_submit).performClick();
		toasted("用户不存在");
		// Neither the screen nor the stored session may take the new name.
		assertEquals("李明", ((TextView) personal.findViewById(R.id.personal_tv_userNickName)).getText().toString());
		Backend.forget(SessionManager.class, "instance");
		assertEquals("李明", SessionManager.getInstance(personal).getUser(personal).getName());
	}

	@Test
	public void aPickedAndCroppedPhotoIsUploadedAndSavedAsTheAvatar() throws Exception {
		Activity personal = personal("13800138000", "abc123");
		// Choosing photo starts a pick for a result; the test then plays both picker and cropper
		// by answering each started intent.
		open(personal, R.id.personal_ly_changeUserImg).findViewById(R.id.publishfun_btn_photo).performClick();
		ShadowActivity shadow = shadowOf(personal);
		File picked = new File(personal.getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), new byte[] {1, 2, 3});
		// Returning the picked file makes the screen start a crop on that same file.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picked), crop.getData());
		byte[] cropped = {4, 5, 6, 7};
		// Writes the crop output where the crop intent asked, so these four bytes are what the
		// screen uploads.
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		toasted("保存成功");

		String logoUrl = MineTest.login("13800138000", "abc123", false).getLogoUrl();
		// The server keeps the upload under /file/ as logo_ plus word characters plus .png and
		// serves the same bytes back.
		assertTrue(logoUrl, logoUrl.matches(".*/file/logo_\\w+\\.png"));
		try (java.io.InputStream in = new URL(logoUrl).openStream()) {
			assertArrayEquals(cropped, in.readAllBytes());
		}
		assertEquals(logoUrl, SessionManager.getInstance(personal).getUser(personal).getLogoUrl());
	}

	@Test
	public void demoUsersAreRefusedAndAnEmptyNicknameIsNotSent() throws Exception {
		Activity demo = personal("00001111", "123456");
		assertEquals(View.GONE, demo.findViewById(R.id.personal_ly_changePassword).getVisibility());
		// Kept to prove that none of the blocked rows opens a dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		for (int row : new int[] {R.id.personal_ly_changeUserImg, R.id.personal_ly_changeUserNickName,
				R.id.personal_ly_changeGender, R.id.personal_ly_chooseRegion, R.id.personal_tb_openLocation}) {
			demo.findViewById(row).performClick();
			// Every blocked row answers with the visitor_login string instead of acting.
			assertEquals(demo.getString(R.string.visitor_login), ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		assertSame(before, ShadowDialog.getLatestDialog());

		Activity personal = personal("13800138000", "abc123");
		Dialog input = open(personal, R.id.personal_ly_changeUserNickName);
		// An empty nickname is stopped inside the dialog, which stays open, and after a short idle
		// the server still holds the old name.
		input.findViewById(R.id.btn_submit).performClick();
		assertEquals("昵称不能空", ShadowToast.getTextOfLatestToast());
		assertTrue(input.isShowing());
		Screens.idle(100);
		assertEquals("李明", MineTest.login("13800138000", "abc123", false).getName());
	}

	/**
	 * Fills the old, new and repeated password fields, then submits.
	 */
	private static void enter(Activity act, String old, String pwd, String sure) {
		((EditText) act.findViewById(R.id.etOldpwd)).setText(old);
		((EditText) act.findViewById(R.id.etNewPwd)).setText(pwd);
		((EditText) act.findViewById(R.id.etSurePwd)).setText(sure);
		act.findViewById(R.id.btnmineSignOut).performClick();
	}

	@Test
	public void passwordChangeChecksItsInputAndTheOldPasswordThenLoginNeedsTheNewOne() throws Exception {
		personal("13800138000", "abc123").findViewById(R.id.personal_ly_changePassword).performClick();
		Activity change = Screens.next();
		assertEquals(PasswordChangeAct.class, change.getClass());
		// Four inputs are refused, each with its own toast: fewer than six characters, repeats
		// that differ, a new password equal to the old, and a wrong old password from the server.
		// Only success finishes the screen.
		enter(change, "abc123", "12345", "12345");
		toasted("密码至少六位");
		enter(change, "abc123", "newpass1", "newpass2");
		toasted("新密码不一致");
		enter(change, "abc123", "abc123", "abc123");
		toasted("新密码与旧密码一样");
		enter(change, "wrong1", "newpass1", "newpass1");
		toasted("原密码错误");
		assertFalse(change.isFinishing());
		enter(change, "abc123", "newpass1", "newpass1");
		toasted("密码修改成功");
		assertTrue(change.isFinishing());

		// After the change the old password fails and the new one logs in.
		assertFalse(MineTest.login("13800138000", "abc123", false).isSuccess());
		assertTrue(MineTest.login("13800138000", "newpass1", false).isSuccess());
	}
}
