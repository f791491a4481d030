package com.belrolin.carcorelite;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

import com.belrolin.carcorelite.app.CarCoreApplication;
import com.belrolin.carcorelite.app.ServerConfig;
import com.belrolin.carcorelite.app.SessionManager;
import com.belrolin.carcorelite.data.AccountFile;
import com.belrolin.carcorelite.data.Profile;

import carcore.server.BackendServer;

/**
 * Starts the backend stand-in in-process on a free port, points the app at it, and forgets the app's
 * singletons that still hold the previous test's application (each test gets a new one).
 */
public class Backend extends ExternalResource {
	public BackendServer server;

	@Override
	protected void before() throws Throwable {
		// Cleared first so these singletons are built again against this test's application.
		forget(SessionManager.class, "instance");
		forget(Profile.class, "instance");
		forget(Profile.class, "dbSp");
		forget(AccountFile.class, "instance");
		forget(AccountFile.class, "dbSp");
		CarCoreApplication.cityName = null;
		// Port 0 lets the system pick a free port, so the app's URL can be set only after the
		// server reports its port.
		server = BackendServer.start(0);
		ServerConfig.SERVER_IP = "http://127.0.0.1:" + server.port();
		ServerConfig.HTTP_URL = BackendServer.BASE_PATH;
	}

	@Override
	protected void after() {
		// Each test stops its own server, so the next test starts a fresh one.
		server.stop();
	}

	public static void forget(Class<?> cls, String field) throws Exception {
		// getDeclaredField finds fields of this class only, private ones included, but not
		// inherited ones. The field must be static, since it is set with no instance.
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
