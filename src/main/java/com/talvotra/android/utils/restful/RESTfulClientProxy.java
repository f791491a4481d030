/*
 * Base interface that service interfaces extend so RESTfulClient.getClientProxy can build proxies
 * for them.
 */
package com.talvotra.android.utils.restful;

/**
 * 由RESTfulClient生成代理的服务接口的父接口
 */
public interface RESTfulClientProxy {

	RESTfulClient getClient();
}
