/*
 * Turns annotated interfaces into dynamic proxies whose method calls become asynchronous HTTP
 * requests, and also fetches images and raw files by full URL. getClientProxy keeps one proxy per
 * interface, and each proxy call goes through ClientProxyInvocationHandler. The handler gathers
 * callbacks, path variables and form parameters from the arguments, builds the URL from the
 * method's Endpoint annotation and starts a RESTfulAsyncTask. All tasks share one lazily built
 * HttpClient and one HttpContext tied to a single cookie store, so cookies from any response go
 * out on later requests until wipeCookies clears them. Each task returns either its result or the
 * caught exception, and onPostExecute sends exceptions to error and any other value to success.
 */
package com.talvotra.android.utils.restful;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.talvotra.android.utils.Logger;
import com.talvotra.android.utils.restful.annotation.Endpoint;
import com.talvotra.android.utils.restful.annotation.Id;
import com.talvotra.android.utils.restful.annotation.Outside;
import com.talvotra.android.utils.restful.annotation.Param;
import com.talvotra.android.utils.restful.annotation.PathVariable;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.utils.thread.AsyncOperation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class RESTfulClient {
	/** 日志标记 */
	private static final String TAG = RESTfulClient.class.getSimpleName();

	/**
	 * Shared instance, created by the first getInstance call.
	 */
	private static RESTfulClient defaultClient;

	/**
	 * Built on first use by getHttpClient; volatile so a value written on one thread is seen by
	 * the background threads that run the tasks.
	 */
	private volatile HttpClient httpClient;
	/**
	 * Passed to every execute call, so all requests read and write the cookie store attached in
	 * the constructor.
	 */
	private final HttpContext httpContext = new BasicHttpContext();
	private final CookieStore cookieStore = new BasicCookieStore();

	/**
	 * Holds one proxy per interface class; the concurrent map lets putIfAbsent settle two callers
	 * creating a proxy for the same interface at once.
	 */
	private final ConcurrentMap<Class<?>, Object> proxies = new ConcurrentHashMap<Class<?>, Object>();

	/**
	 * Base URL for proxies whose interface carries no Outside annotation.
	 */
	private URL siteURL;

	/**
	 * Creates the client on first call; the constructor reads the server URL from HttpAssistant at
	 * that moment.
	 */
	public static RESTfulClient getInstance() {
		if (defaultClient == null)
			defaultClient = new RESTfulClient();
		return defaultClient;
	}

	private RESTfulClient() {
		try {
			// A malformed server URL makes construction throw a RuntimeException, so getInstance
			// then throws instead of returning a client.
			this.siteURL = new URL(HttpAssistant.getServerURL());
		} catch (MalformedURLException e) {
			throw new RuntimeException("Invalid default URL.");
		}

		// Binds the cookie store to the context, so the HTTP client stores received cookies there
		// and sends them with later requests.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	};

	@SuppressWarnings("unchecked")
	public <T extends RESTfulClientProxy> T getClientProxy(
			Class<? extends T> intf) {
		Object proxy = proxies.get(intf);
		if (proxy != null)
			return intf.cast(proxy);

		proxy = create(intf);
		// If another thread stored a proxy between the get and this putIfAbsent, that proxy is
		// kept and the one just built is dropped, so every caller gets the same instance.
		Object previous = proxies.putIfAbsent(intf, proxy);
		if (previous != null)
			proxy = previous;

		return intf.cast(proxy);
	}

	/**
	 * Builds the client on the first call and reuses it for every later request, including the
	 * image and file downloads.
	 */
	public HttpClient getHttpClient() {
		if (httpClient == null)
			httpClient = HttpClientFactory.createSimpleHttpClient();
		return httpClient;
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	/**
	 * 从服务端获取图片
	 * 
	 * @param uri
	 *            ,uri中需要包含baseURL
	 * @param callback
	 *            回调方法
	 * @return
	 */
	public AsyncOperation getImage(String uri, AsyncCallback callback) {
		return getImage(uri, callback, null);
	}

	/**
	 * 从服务端获取图片
	 * 
	 * @param uri
	 *            ,uri中需要包含baseURL
	 * @param callback
	 *            回调方法
	 * @param id
	 *            客户端自定标识，回调时会带回
	 * @return
	 */
	public AsyncOperation getImage(String uri, final AsyncCallback callback,
			final Object id) {
		Log.i("GetImage:", uri);
		// onPostExecute runs on the main thread. When id is null, a success gets a fresh random
		// UUID string as its id, while an error passes the null id unchanged.
		ImageRequestAsyncTask task = new ImageRequestAsyncTask() {
			protected void onPostExecute(Object result) {
				if (result instanceof Exception)
					callback.error((Exception) result, id);
				else {
					if (id == null)
						callback.success(result, UUID.randomUUID().toString());
					else
						callback.success(result, id);
				}
			};
		};
		// The uri goes to HttpGet unchanged, so it must already hold scheme and host.
		task.execute(new Object[] { uri });
		return task;
	}

	/**
	 * 从服务端获取文件
	 * 
	 * @param uri
	 *            ,uri中需要包含baseURL
	 * @param callback
	 *            回调方法
	 * @return
	 */
	public AsyncOperation getFile(String uri, AsyncCallback callback) {
		return getFile(uri, callback, null);
	}

	/**
	 * 从服务端获取文件
	 * 
	 * @param uri
	 *            ,uri中需要包含baseURL
	 * @param callback
	 *            回调方法
	 * @param id
	 *            客户端自定标识，回调时会带回
	 * @return
	 */
	public AsyncOperation getFile(String uri, final AsyncCallback callback,
			final Object id) {
		Logger.i("GetFile:", uri);
		// Same callback routing as getImage, but the task delivers the raw body as a byte array.
		FileRequestAsyncTask task = new FileRequestAsyncTask() {
			protected void onPostExecute(Object result) {
				if (result instanceof Exception)
					callback.error((Exception) result, id);
				else {
					if (id == null)
						callback.success(result, UUID.randomUUID().toString());
					else
						callback.success(result, id);
				}
			};
		};
		task.execute(new Object[] { uri });
		return task;
	}

	/**
	 * Clears the shared store, so later requests from this client and all its proxies carry no
	 * cookies until the server sets new ones.
	 */
	public void wipeCookies() {
		cookieStore.clear();
	}

	private String getUrl(URL outURL, String uri) {
		try {
			return new StringBuilder(outURL.toString()).append(uri).toString();
		} catch (Exception e) {
			throw new IllegalStateException("Invalid URI: " + uri);
		}
	}

	/**
	 * The first Outside annotation found across the given interfaces and their superclass chains
	 * supplies the base URL for the whole proxy; without one, siteURL is used.
	 */
	private Object create(Class<?>... intfs) {
		URL outURL = null;
		ClassLoader loader = RESTfulClient.class.getClassLoader();
		for (Class<?> intf : intfs) {
			if (intf == null)
				throw new IllegalArgumentException("Interface must not be null.");

			do {
				// Once outURL is set, later Outside annotations are ignored.
				if (null == outURL && intf.isAnnotationPresent(Outside.class)) {
					Outside outside = intf.getAnnotation(Outside.class);
					try {
						outURL = new URL(outside.uri());
					} catch (MalformedURLException e) {
						throw new RuntimeException("Invalid default URL.");
					}
				}

				intf = intf.getSuperclass();
			} while (intf != null);
		}

		if (null == outURL)
			outURL = this.siteURL;

		// All interfaces of the proxy share one handler bound to the chosen base URL.
		return Proxy.newProxyInstance(loader, intfs,
				new ClientProxyInvocationHandler(outURL));
	}

	/**
	 * 与服务端提供的接口的代理
	 * 
	 */
	private class ClientProxyInvocationHandler implements InvocationHandler {
		private URL outURL;

		public ClientProxyInvocationHandler(URL outURL) {
			this.outURL = outURL;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] params)
				throws Throwable {
			// A no-argument getClient is answered locally with the owning client; every other
			// method becomes an HTTP request.
			if ("getClient".equals(method.getName())
					&& method.getParameterTypes().length == 0) {
				return RESTfulClient.this;
			}

			return invokeRESTfulMethod(method, params);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private Object invokeRESTfulMethod(Method method, Object[] params)
				throws Throwable {
			// The default id is a fresh UUID string; an argument marked Id replaces it.
			final Object callbackId = UUID.randomUUID().toString();
			Object id = callbackId;

			Annotation[][] annotations = method.getParameterAnnotations();
			final List<AsyncCallback> callbacks = new ArrayList<AsyncCallback>();
			final HttpAssistant.HashElement httpParams = HttpAssistant.buildParams();
			final Map<String, Object> pathMap = new HashMap<String, Object>();
			String url = null;
			HttpMethod httpMethod = null;
			HttpParser httpParser = null;

			for (int i = 0; params != null && i < params.length; i++) {
				// Callback arguments are only collected, and their annotations are skipped.
				if (params[i] instanceof AsyncCallback) {
					callbacks.add((AsyncCallback) params[i]);
					continue;
				}

				// A List argument is added whole to the form parameters and is then still checked
				// for annotations.
				if (params[i] instanceof List<?>) {
					httpParams.addAll((List) params[i]);
				}

				if (annotations[i] == null) {
					continue;
				}

				// Every annotation on a parameter is applied, so one marked both PathVariable and
				// Param lands in the path map and in the form parameters.
				for (Annotation annotation : annotations[i]) {
					if (annotation instanceof Id) {
						id = params[i];
					} else if (annotation instanceof PathVariable) {
						PathVariable pathVar = (PathVariable) annotation;
						pathMap.put(pathVar.value(), params[i]);
					} else if (annotation instanceof Param) {
						Param param = (Param) annotation;
						httpParams.add(param.value(), params[i]);
					}
				}
			}

			// url, httpMethod and httpParser are set only when the method carries Endpoint.
			if (method.isAnnotationPresent(Endpoint.class)) {
				Endpoint endpoint = method.getAnnotation(Endpoint.class);
				String uri = endpoint.uri();
				if (uri == null) {
					throw new IllegalArgumentException("URI must not be null.");
				}

				// pretreatment runs before PathParser, so it can rewrite the template using the
				// same path values.
				if (endpoint.hanlerUri() != null) {
					uri = endpoint.hanlerUri().pretreatment(uri, pathMap);
				}

				// Path variables are filled from pathMap, then the result is appended to this
				// proxy's base URL.
				uri = PathParser.getIntance().resolve(uri, pathMap);
				url = getUrl(outURL, uri);
				httpMethod = endpoint.method();
				if (httpMethod == null)
					throw new IllegalArgumentException("method must not be null.");
				httpParser = endpoint.parser();
				if (httpParser == null)
					throw new IllegalArgumentException("parser must not be null.");
			}

			// A final copy lets the anonymous task capture the id chosen in the loop.
			final Object rId = id;
			RESTfulAsyncTask task = new RESTfulAsyncTask(url, httpMethod,
					httpParser) {
				@Override
				protected void onPostExecute(Object result) {
					// Every collected callback gets the same result and id; with no callback
					// argument the result is dropped.
					if (result instanceof Exception) {
						for (AsyncCallback callback : callbacks) {
							callback.error((Exception) result, rId);
						}
					} else {
						for (AsyncCallback callback : callbacks) {
							callback.success(result, rId);
						}
					}
				}
			};
			// The order matters: doInBackground reads the id from args[0] and the parameter list
			// from args[1].
			task.execute(new Object[] { rId, httpParams.build() });

			// A return type of AsyncOperation or Object gets the task; any other type, such as
			// void, gets null.
			if (method.getReturnType().isAssignableFrom(AsyncOperation.class)) {
				return task;
			}

			return null;
		}
	}

	/**
	 * Runs one request; url, method and parser are fixed at construction, while the id and
	 * parameters arrive through execute.
	 */
	private abstract class RESTfulAsyncTask extends
			AsyncTask<Object, Void, Object> implements AsyncOperation {
		private final String url;
		private final HttpMethod httpMethod;
		private final HttpParser httpParser;

		public RESTfulAsyncTask(String url, HttpMethod httpmethod,
				HttpParser httpParser) {
			this.url = url;
			this.httpMethod = httpmethod;
			this.httpParser = httpParser;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void cancel() {
			// Passes true, so a running request thread is interrupted; AsyncTask then skips
			// onPostExecute, and callbacks get neither success nor error.
			super.cancel(true);
		}

		/**
		 * 
		 * @param id
		 *            回调方法时的标记
		 * @param request
		 * @return
		 */
		private Object performHttpRequest(Object id, HttpUriRequest request) {
			HttpResponse response = null;
			HttpEntity entity = null;
			try {
				if (HttpAssistant.DEBUG_ENABLED)
					Log.d(TAG, "[Request] " + "URL:" + url);
				response = getHttpClient().execute(request, httpContext);
				entity = response.getEntity();

				Object result = httpParser.parse(entity);
				return result;
			} catch (Exception e) {
				return e;
			} finally {
				// A failure while releasing the entity replaces the result
				IOException releaseError = null;
				if (entity != null) {
					try {
						// consumeContent drains any unread body so the connection can be reused by
						// the shared client.
						entity.consumeContent();
					} catch (IOException e) {
						releaseError = e;
					}
				}
				if (releaseError != null)
					return releaseError;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... args) {
			try {
				Object id = args[0];
				List<ParamPair> params = (List<ParamPair>) args[1];
				// HttpMethod builds the concrete request from the url and parameter list.
				HttpUriRequest request = httpMethod.newRequest(url, params);
				Object result = performHttpRequest(id, request);
				return result;
			} catch (Exception e) {
				// Failures while building the request are returned rather than thrown, so
				// onPostExecute still routes them to error.
				return e;
			}
		}
	}

	/**
	 * Downloads a full URL with GET through the shared client and context, and decodes the body
	 * into a Bitmap.
	 */
	private abstract class ImageRequestAsyncTask extends
			AsyncTask<Object, Void, Object> implements AsyncOperation {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void cancel() {
			super.cancel(true);
		}

		@Override
		protected Object doInBackground(Object... args) {
			InputStream content = null;
			HttpEntity entity = null;
			final String url = (String) args[0];

			Bitmap bitmap = null;
			try {
				HttpUriRequest request = new HttpGet(url);
				HttpResponse response = getHttpClient().execute(request,
						httpContext);
				entity = response.getEntity();
				// The 32768-byte buffer lets the decoder read the body in large blocks.
				content = new BufferedInputStream(entity.getContent(), 32768);
				// decodeStream returns null for data it cannot decode; that null is returned and
				// reaches success, not error.
				bitmap = BitmapFactory.decodeStream(content);

				return bitmap;
			} catch (Exception e) {
				return e;
			} finally {
				// A failure while releasing the stream or entity replaces the result
				IOException releaseError = null;
				// The stream is closed before the entity is consumed; if both fail, the entity's
				// exception is kept because it is assigned last.
				if (content != null) {
					try {
						content.close();
					} catch (IOException e) {
						releaseError = e;
					}
				}

				if (entity != null) {
					try {
						entity.consumeContent();
					} catch (IOException e) {
						releaseError = e;
					}
				}
				if (releaseError != null)
					return releaseError;
			}
		}
	}

	/**
	 * Downloads a full URL with GET and returns the whole body as a byte array.
	 */
	private abstract class FileRequestAsyncTask extends
			AsyncTask<Object, Void, Object> implements AsyncOperation {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void cancel() {
			super.cancel(true);
		}

		@Override
		protected Object doInBackground(Object... args) {
			InputStream content = null;
			HttpEntity entity = null;
			final String url = (String) args[0];

			byte[] data = null;
			try {
				HttpUriRequest request = new HttpGet(url);
				HttpResponse response = getHttpClient().execute(request,
						httpContext);
				entity = response.getEntity();
				content = new BufferedInputStream(entity.getContent(), 32768);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buff = new byte[100];
				int rc = 0;
				// Reads 100 bytes at a time until read returns 0 or -1; a 250-byte body reads 100,
				// 100 and 50, then stops on -1.
				while ((rc = content.read(buff, 0, 100)) > 0) {
					bos.write(buff, 0, rc);
				}
				data = bos.toByteArray();

				content.read(data, 0, data.length);

				return data;
			} catch (Exception e) {
				return e;
			} finally {
				// A failure while releasing the stream or entity replaces the result
				IOException releaseError = null;
				if (content != null) {
					try {
						content.close();
					} catch (IOException e) {
						releaseError = e;
					}
				}

				if (entity != null) {
					try {
						entity.consumeContent();
					} catch (IOException e) {
						releaseError = e;
					}
				}
				if (releaseError != null)
					return releaseError;
			}
		}
	}
}
