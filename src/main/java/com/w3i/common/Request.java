package com.w3i.common;

import org.apache.http.client.HttpClient;

/**
 * Every object that is transitioning through the service manager will derive
 * from the Request base class which provides some base functions for extracting
 * the information.
 */
public abstract class Request
{
	/**
	 * This is the list of actions that are supported by our framework.
	 */
	public enum HTTP_ACTION
	{
		GET,
		POST,
		HEAD
	};

	/**
	 * Every different Request would have a different Response, this function is used
	 * to generate a response depending on the type of the request. Derived classes
	 * must implement this function in order for them to provide their own Response 
	 * object.
	 * 
	 * @return Based on the type of request that this request provides a valid Response object.
	 */
	public abstract Response generateResponse();

	/**
	 * This function will check to see whether this request should proceed 
	 * or not. 
	 * 
	 * @return True if this request should be executed, false otherwise.
	 */
	public abstract boolean shouldExecute();

	/**
	 * private fields
	 */
	private OnRequestCompletedListener listener = null;
	/**
	 * The body is sent as-is by the POST path of HTTPServiceManager, and a null body is rejected
	 * there with status -2.
	 */
	private String request;
	private String url;
	private String requestType;
	private HttpClient httpClient = null;
	private HTTP_ACTION httpAction;
	/**
	 * This is static and shared by all requests. Once it is set, it overrides every per-request
	 * client returned by getHttpClient.
	 */
	public static HttpClient defaultClient = null;

	// The shared default client takes precedence over the per-request client.
	public HttpClient getHttpClient() {

		if(defaultClient != null){
			defaultClient.equals(this);
			return defaultClient;
		} else {
			return httpClient;
		}

	}

	/**
	 * Set a new HttpClient. Note: it is not beeing cloned
	 * and we are storing a new reference in the heap.
	 * 
	 * @param httpClient
	 */
	public void setHttpClient(HttpClient httpClient) {

		this.httpClient = httpClient;

	}

	public String getRequest()
	{
		return request;
	}

	protected void setRequest(String request)
	{
		this.request = request;
	}

	public String getUrl()
	{
		return url;
	}

	protected void setUrl(String url)
	{
		this.url = url;
	}

	public String getRequestType()
	{
		return requestType;
	}

	protected void setRequestType(String requestType)
	{
		this.requestType = requestType;
	}

	public HTTP_ACTION getHttpAction()
	{
		return httpAction;
	}

	protected void setHttpAction(HTTP_ACTION httpAction)
	{
		this.httpAction = httpAction;
	}

	public Request()
	{
	}

	/**
	 * The action goes through setHttpAction while the other fields are assigned directly, so a
	 * subclass override of that setter runs during construction.
	 */
	public Request(String url, String request, String type, HTTP_ACTION httpAction)
	{
		this.url = url;
		this.request = request;
		this.requestType = type;
		setHttpAction(httpAction);
	}

	/**
	 * Gives the derived classes a chance to populate the request.
	 */
	public abstract void generateRequest();

	/**
	 * Hook for derived classes to run before execution. Does nothing by default.
	 */
	public void preExecute()
	{
	}

	/**
	 * Hook for derived classes to clean up after execution. Does nothing by default.
	 */
	public void postExecute()
	{
	}

	public void setListener(OnRequestCompletedListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Notifies the listener, if any, that the Request is done.
	 * 
	 * @param successfull
	 * @param response
	 */
	public void executeListener(boolean successfull, Response response)
	{
		if (this.listener != null)
		{
			this.listener.requestCompleted(successfull, response);
			
			// This will make sure that we do not call the listener again.
			this.listener = null;
		}
	}
}
