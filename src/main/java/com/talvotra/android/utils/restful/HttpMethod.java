/*
 * Builds an Apache request from a URL and a ParamPair list. Each constant supplies its own
 * newRequest, so a new method is added as a constant with its own way of placing parameters.
 */
package com.talvotra.android.utils.restful;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.util.List;

/**
 * 请求方式: GET 参数拼在查询串里, POST 参数以表单提交(UTF-8)
 */
public enum HttpMethod {
	GET {
		@Override
		public HttpUriRequest newRequest(String url, List<ParamPair> params) {
			if (params == null || params.isEmpty()) {
				return new HttpGet(url);
			}
			// An existing query is extended with & instead: "a?x=1" plus y=2 gives "a?x=1&y=2",
			// with values URL-encoded as UTF-8.
			String sep = url.indexOf('?') >= 0 ? "&" : "?";
			return new HttpGet(url + sep + URLEncodedUtils.format(params, "UTF-8"));
		}
	},
	POST {
		@Override
		public HttpUriRequest newRequest(String url, List<ParamPair> params) throws IOException {
			HttpPost post = new HttpPost(url);
			// With no parameters, the POST is sent without a body.
			if (params != null && !params.isEmpty()) {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			return post;
		}
	};

	public abstract HttpUriRequest newRequest(String url, List<ParamPair> params) throws IOException;
}
