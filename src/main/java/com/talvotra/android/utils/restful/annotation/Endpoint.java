/*
 * Marks an interface method with its relative URI, HTTP method and response parser, kept at run
 * time so reflection can read them. UriHandler lets a constant rewrite the URI from the path
 * variables before substitution; NONE returns it unchanged.
 */
package com.talvotra.android.utils.restful.annotation;

import com.talvotra.android.utils.restful.HttpMethod;
import com.talvotra.android.utils.restful.HttpParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

/**
 * 接口方法对应的服务端地址(相对站点URL, 可含{name}路径变量)、请求方式和结果解析方式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Endpoint {

	String uri();

	UriHandler hanlerUri() default UriHandler.NONE;

	HttpMethod method() default HttpMethod.GET;

	HttpParser parser() default HttpParser.STRING;

	/** 解析路径变量前对uri的预处理 */
	enum UriHandler {
		NONE {
			@Override
			public String pretreatment(String uri, Map<String, Object> pathVars) {
				return uri;
			}
		};

		public abstract String pretreatment(String uri, Map<String, Object> pathVars);
	}
}
