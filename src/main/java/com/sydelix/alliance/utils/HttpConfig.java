package com.sydelix.alliance.utils;

/**
 * One request for HttpUtils: the URL, how it is sent and read, and the cookies it carries.
 */
public class HttpConfig {

	public enum NetMethod {
		ASYNC
	}

	public enum HttpMethod {
		GET
	}

	public enum ResponseMethod {
		RP_STRING
	}

	public enum CookieMethod {
		COOKIE_STRING
	}

	String url;
	NetMethod netMethod;
	HttpMethod httpMethod;
	ResponseMethod responseMethod;
	String cookie;

	public HttpConfig(String url, NetMethod netMethod, HttpMethod httpMethod, ResponseMethod responseMethod) {
		this.url = url;
		this.netMethod = netMethod;
		this.httpMethod = httpMethod;
		this.responseMethod = responseMethod;
	}

	/**
	 * COOKIE_STRING takes a whole Cookie header value ("a=1; b=2"), as CookieManager gives it; name is unused then.
	 * A null value adds nothing.
	 */
	public void addCookie(CookieMethod method, String name, String value) {
		if (value == null) {
			return;
		}
		cookie = cookie == null ? value : cookie + "; " + value;
	}
}
