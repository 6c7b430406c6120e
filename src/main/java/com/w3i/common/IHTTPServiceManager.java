package com.w3i.common;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Sends Requests over HTTP and turns the answers into Responses.
 */
public interface IHTTPServiceManager
{
	public Response execute(Request request) throws ClientProtocolException, IOException;

	public void release();
}
