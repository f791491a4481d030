/*
 * Creates a new default Apache HttpClient on each call, with nothing shared between calls.
 */
package com.talvotra.android.utils.restful;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 创建HttpClient
 */
public class HttpClientFactory {

	public static HttpClient createSimpleHttpClient() {
		return HttpClients.createDefault();
	}
}
