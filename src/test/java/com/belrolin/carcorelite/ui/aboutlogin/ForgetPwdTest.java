/*
 * Drives the forgotten-password flow end to end. It goes from the login screen to the reset form,
 * checks each validation toast in the order the form raises them, reads the texted code from the
 * Backend rule's server store, and resets the password. It then shows that the old password is
 * refused and the new one opens the home screen. The helpers act on the shared `screen` field, so
 * it must point at the activity whose views are being filled before type or submitShows runs.
 */
package com.belrolin.carcorelite.ui.aboutlogin;

import static com.belrolin.carcorelite.ui.aboutlogin.LoginTest.clickThrough;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.R;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.MainFragmentAct;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
	@Rule
	public Backend backend = new Backend();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Activity that type and submitShows act on; it is reassigned each time the test moves to
	 * another screen.
	 */
	private Activity screen;

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Clicks submit and polls until the expected text is the latest toast; the assertion
	 * afterwards reports the text actually shown if it never arrives.
	 */
	private void submitShows(String toast) throws Exception {
		screen.findViewById(R.id.forget_btn_submit).performClick();
		Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetWithTheTextedCodeChangesThePassword() throws Exception {
		Activity login = Screens.start(LoginAct.class);
		// Login screen, then the phone login form, then its forgot-password link.
		screen = clickThrough(clickThrough(login, R.id.login_user), R.id.login_tv_forget);
		assertEquals(ForgetPwdResetAct.class, screen.getClass());
		// With every field empty, the first complaint is the missing phone number.
		submitShows(app.getString(R.string.null_phone_num));
		CheckBox getCode = (CheckBox) screen.findViewById(R.id.forget_tv_getPhoneCode);
		type(R.id.forget_et_phone, "12345");
		// Checking the get-code box with a five-digit phone is refused: the phone hint toast
		// appears and the box is unchecked again.
		getCode.setChecked(true);
		assertEquals(app.getString(R.string.tx_phone_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(!getCode.isChecked());

		type(R.id.forget_et_phone, "13700137000");
		getCode.setChecked(true);
		Screens.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The server store keeps each sent code by phone number, so the test reads it there
		// instead of from a text message.
		String code = backend.server.store().phoneCodes.get("13700137000");
		assertNotNull(code);

		// The checks fire one at a time in this order: no code, then a five-character password,
		// then a confirmation mismatch, and only then the server's rejection of the wrong code
		// (the real code with "9" appended).
		submitShows(app.getString(R.string.toast_no_check_code));
		type(R.id.forget_et_phoneCode, code + "9");
		type(R.id.forget_et_password, "new12");
		submitShows(app.getString(R.string.tx_pwd_hint));
		type(R.id.forget_et_password, "new123");
		type(R.id.forget_et_confirmPassword, "new124");
		submitShows(app.getString(R.string.toast_error_check_pwd));
		type(R.id.forget_et_confirmPassword, "new123");
		submitShows("验证码错误");

		type(R.id.forget_et_phoneCode, code);
		// With the right code, the form returns to a fresh login screen and finishes both the
		// reset form and the first login screen.
		Activity again = clickThrough(screen, R.id.forget_btn_submit);
		assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginAct.class, again.getClass());
		assertTrue(screen.isFinishing() && login.isFinishing());

		screen = clickThrough(again, R.id.login_user);
		type(R.id.login_et_phone, "13700137000");
		// The account's password before the reset is refused, and then the new one logs in.
		type(R.id.login_et_password, "zw2015");
		screen.findViewById(R.id.login_ly_login).performClick();
		Screens.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		type(R.id.login_et_password, "new123");
		assertEquals(MainFragmentAct.class, clickThrough(screen, R.id.login_ly_login).getClass());
	}
}
