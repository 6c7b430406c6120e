/*
 * Sends a Request over HTTP with the Apache client and wraps the reply in the Response that the
 * request itself creates. execute checks the request, its URL and its action, and writes a
 * negative status code and a message into the Response when a check fails. When all checks pass it
 * hands the request to httpGet or httpPost. Both of those pick the client from the request first
 * and fall back to the one held here, which release shuts down.
 */
package com.w3i.common;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class handles our outbound HTTP communication using the Apache HTTP client.
 */
public class HTTPServiceManager implements IHTTPServiceManager
{
	/**
	 * Fallback client, used whenever the request supplies none. It is null after release, or when
	 * the one-argument constructor was given null.
	 */
	private HttpClient client = null;

	public HTTPServiceManager()
	{
		client = new DefaultHttpClient();
	}

	/**
	 * Allow the user of our framework to provide his own http client.
	 * 
	 * @param httpClient
	 */
	public HTTPServiceManager(HttpClient httpClient)
	{
		client = httpClient;
	}

	public Response execute(Request request) throws ClientProtocolException, IOException
	{
		Response response = null;

		if (request == null)
		{
			response = new Response(-10, "Request is null.", null);
		}
		else
		{
			response = request.generateResponse();
			response.setUrl(request.getUrl());

			if (request.getUrl() == null)
			{
				response.setStatusCode(-11);
				response.setStatus("Request URL is null.");
			}
			else
			{
				if (request.getUrl().startsWith("http://") == false && request.getUrl().startsWith("https://") == false)
				{
					response.setStatusCode(-12);
					response.setStatus("Request URL is invalid.");
				}
				else
				{
					// getHttpAction must be set, because switching on a null enum value throws
					// NullPointerException before any status is written. HEAD falls through to the
					// default branch.
					switch (request.getHttpAction())
					{
						case GET:
							// The Response built above is dropped here. httpGet and httpPost each
							// call generateResponse again, so a subclass must return a fresh,
							// usable object on every call.
							response = this.httpGet(request);
							break;

						case POST:
							response = this.httpPost(request);
							break;

						default:
							// Unsupported actions are reported like an invalid URL.
							response.setStatusCode(-12);
							response.setStatus("Request URL is invalid.");
							break;
					}
				}
			}
		}

		return response;
	}

	private Response httpGet(Request request) throws ClientProtocolException, IOException
	{
		Response response = request.generateResponse();
		response.setUrl(request.getUrl());

		HttpGet get = new HttpGet(request.getUrl());
		get.addHeader("Accept-Encoding", "gzip");

		// Request.getHttpClient returns the shared Request.defaultClient when it is set, and the
		// per-request client otherwise. This manager's client is used only when both are null.
		// After release that client is null too, so execute then throws NullPointerException.
		HttpClient currentClient = request.getHttpClient();

		if (currentClient == null) {
			currentClient = this.client;
		}

		HttpResponse inboundMessage = currentClient.execute(get);
		HttpEntity payload = inboundMessage.getEntity();

		response.setResponse(payload.getContent());

		response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_SUCCESS);
		response.setStatusCode(inboundMessage.getStatusLine().getStatusCode());

		payload.consumeContent();

		return response;
	}

	private Response httpPost(Request request) throws ClientProtocolException, IOException
	{
		Response response = request.generateResponse();
		response.setUrl(request.getUrl());

		// A null body stops here with code -2 and no network call; an empty string is still
		// posted.
		if (request.getRequest() == null)
		{
			Log.d("RESTServiceManager.httpPost(): " + request.getRequestType() + " is null");

			response.setStatusCode(-2);
			response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_NULL);
			response.setResponse(null);
		}
		else
		{
			HttpPost post = new HttpPost(request.getUrl());

			post.addHeader("Accept", "application/json");
			post.addHeader("Content-Type", "application/json");
			post.addHeader("Accept-Encoding", "gzip");

			try
			{
				post.setEntity(new StringEntity(request.getRequest(), "UTF-8"));
			}
			catch (UnsupportedCharsetException e)
			{
				Log.d("RESTServiceManager.httpPost(): UnsupportedEncodingException -> failed to request entity");
				e.printStackTrace();

				// Code -1 together with the early return means nothing was sent.
				response.setStatusCode(-1);
				response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_CANNOT_CONVERT_UTF8);
				response.setResponse(null);

				return response;
			}

			HttpClient currentClient = request.getHttpClient();

			if (currentClient == null) {
				currentClient = this.client;
			}

			HttpResponse inboundMessage = currentClient.execute(post);
			HttpEntity payLoad = inboundMessage.getEntity();

			response.setResponse(payLoad.getContent());
			response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_SUCCESS);
			response.setStatusCode(inboundMessage.getStatusLine().getStatusCode());

			payLoad.consumeContent();
		}

		return response;
	}

	/**
	 * Shuts down the connection manager of this manager's own client only; clients supplied by
	 * requests stay open. A second call does nothing because the field has been cleared.
	 */
	public void release()
	{
		if (client != null)
		{
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
}
