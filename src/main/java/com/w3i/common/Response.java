package com.w3i.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The answer to a Request: status, status code, URL and the body as text. The body stream is read
 * at once, because HTTPServiceManager releases the connection right after handing it over.
 */
public class Response
{
	private int statusCode;
	private String status;
	private String url;
	private String response;

	public Response()
	{
	}

	public Response(int statusCode, String status, InputStream response) throws IOException
	{
		this.statusCode = statusCode;
		this.status = status;
		setResponse(response);
	}

	public void setResponse(InputStream in) throws IOException
	{
		if (in == null)
		{
			response = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
		{
			out.write(buffer, 0, n);
		}
		response = out.toString("UTF-8");
	}

	public String getResponse()
	{
		return response;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
