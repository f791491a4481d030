/*
 * Calls NetworkRequest methods against the in-process server that the Backend rule starts for each
 * test, and checks the parsed replies. It covers login with the right password, a wrong password
 * and the demo account, the version check, and how SessionManager stores the logged-in user.
 * Volley answers arrive off the test thread, so both listeners write into one shared
 * AtomicReference, and await pumps the main looper until that reference is filled. Each test makes
 * its calls one after another, because the reference holds only one answer at a time.
 */
package com.belrolin.carcorelite.networktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrolin.carcorelite.Backend;
import com.belrolin.carcorelite.Screens;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.object.VersionModel;
import com.belrolin.carcorelite.utils.JsonParser;
import com.belrolin.carcorelite.utils.StringUtil;
import com.talvotra.android.utils.restful.HttpMethod;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.restful.RESTfulClientProxy;
import com.talvotra.android.utils.restful.annotation.Endpoint;
import com.talvotra.android.utils.thread.AsyncOperation;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
	@Rule
	public Backend backend = new Backend();

	/**
	 * Holds at most one pending reply. await empties it, so the next call starts again from null.
	 */
	private final AtomicReference<String> answer = new AtomicReference<String>();
	private final Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			answer.set(response);
		}
	};
	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors are stored with an "error " prefix so that await can tell them apart and fail
			// the test.
			answer.set("error " + error);
		}
	};

	/**
	 * Waits up to the 30 s that Screens.waitFor allows, then takes the answer and clears it. It
	 * fails if no answer came or if the answer was an error.
	 */
	private String await() throws Exception {
		Screens.waitFor(() -> answer.get() != null);
		String r = answer.getAndSet(null);
		assertTrue("no answer", r != null && !r.startsWith("error"));
		return r;
	}

	@Test
	public void loginChecksTheStoredPassword() throws Exception {
		NetworkRequest.userLogin("13800138000", "abc123", listener, errorListener);
		UserInfo user = new UserInfo(await());
		assertTrue(user.isSuccess());
		assertEquals("13800138000", user.getPhone());
		assertFalse(user.isDemo());
		assertFalse(StringUtil.isEmpty(user.getUserId()));

		NetworkRequest.userLogin("13800138000", "wrong", listener, errorListener);
		UserInfo refused = new UserInfo(await());
		assertFalse(refused.isSuccess());
		assertNotEquals("0", refused.getRespCode());
		assertFalse(StringUtil.isEmpty(refused.getRespDesc()));

		// The pair 00001111 / 123456 logs in as the demo user, while the phone number above is not
		// a demo account.
		NetworkRequest.userLogin("00001111", "123456", listener, errorListener);
		assertTrue(new UserInfo(await()).isDemo());
	}

	@Test
	public void versionCheckTellsWhetherANewerOneIsStored() throws Exception {
		// Version 0.9.0 must get an upgrade offer with a URL, and 1.0.0 must get none.
		NetworkRequest.getVersion("android", "0.9.0", listener, errorListener);
		VersionModel older = JsonParser.deserializeByJson(await(), VersionModel.class);
		assertTrue(older.isHasNewVersion());
		assertFalse(StringUtil.isEmpty(older.getUpgradeUrl()));

		NetworkRequest.getVersion("android", "1.0.0", listener, errorListener);
		assertFalse(JsonParser.deserializeByJson(await(), VersionModel.class).isHasNewVersion());
	}

	@Test
	public void sessionKeepsTheLoggedInUserEncrypted() throws Exception {
		NetworkRequest.userLogin("13900139000", "pass99", listener, errorListener);
		UserInfo user = new UserInfo(await());
		// init stores the user in the com.belrolin.carcorelite preferences. The stored phone must
		// differ from the plain number, yet StringUtil.decrypt must turn it back into that number.
		SessionManager.getInstance(RuntimeEnvironment.getApplication()).init(user, RuntimeEnvironment.getApplication());
		String stored = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.belrolin.carcorelite", 0).getString("phone", "");
		assertNotEquals("13900139000", stored);
		assertEquals("13900139000", StringUtil.decrypt(stored));

		// Clearing the singleton makes getUser rebuild the user from the preferences, not from
		// memory. Every checked field must survive this, and the gender is read back through
		// getSex.
		Backend.forget(SessionManager.class, "instance");
		UserInfo read = SessionManager.getInstance(RuntimeEnvironment.getApplication()).getUser(RuntimeEnvironment.getApplication());
		assertEquals(user.getUserId(), read.getUserId());
		assertEquals(user.getName(), read.getName());
		assertEquals(user.getGender(), read.getSex());
		assertEquals(user.getPlateNumber(), read.getPlateNumber());
		assertEquals(user.isDemo(), read.isDemo());
	}

	/**
	 * An endpoint method with no parameters, so the proxy has to handle a call with no arguments.
	 */
	public interface Brands extends RESTfulClientProxy {
		@Endpoint(uri = "getCarBrandList", method = HttpMethod.POST)
		AsyncOperation all();
	}

	@Test
	public void restProxyStartsAMethodWithoutParameters() {
		// The proxy call must return an AsyncOperation, and cancelling it at once must not throw.
		AsyncOperation call = RESTfulClient.getInstance().getClientProxy(Brands.class).all();
		assertNotNull(call);
		call.cancel();
	}
}
