/*
 * Holds a request URL, authorization code and client key, all null until set by the constructor or
 * setters.
 */
package com.sydelix.account.model;

public class QihooRequest {
	private String client_key =null;
	private String auth_code =null;
	private String url =null;
		
	public QihooRequest(){}
	public QihooRequest(String url,String auth_code,String client_key){
		this.client_key = client_key;
		this.auth_code = auth_code;
		this.url = url;
	}
	public String getClient_key() {
		return client_key;
	}
	public void setClient_key(String client_key) {
		this.client_key = client_key;
	}
	public String getAuth_code() {
		return auth_code;
	}
	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
