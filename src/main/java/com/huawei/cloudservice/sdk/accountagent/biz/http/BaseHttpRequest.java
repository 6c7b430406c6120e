/*
 * Base for HTTP requests to the account server: subclasses give the endpoint through getUrl, build
 * the body in buildRequestBody and read the reply in parseResponse, while this class holds the
 * status code and result text. The two static base addresses are chosen from
 * AccountUtil.isTestRelease when the class loads. setTestServer switches them as a pair, and
 * AccountUtil.setTestRelease calls it.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.text.TextUtils;

import com.huawei.cloudservice.sdk.accountagent.util.AccountUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseHttpRequest
{
    public static String serverUrl = (AccountUtil.isTestRelease()) ? "http://203.0.113.10:8085/AccountServer"
            : "http://config.example:8080/AccountServer";
    public static String secureServerUrl = (AccountUtil.isTestRelease()) ? "https://203.0.113.10:8444/AccountServer"
            : "https://config.example/AccountServer";

    /**
     * Rewrites both base addresses together, so the plain and TLS addresses never point at
     * different servers.
     */
    public static void setTestServer(boolean b)
    {
        serverUrl = (b) ? "http://203.0.113.10:8085/AccountServer" : "http://config.example:8080/AccountServer";
        secureServerUrl = (b) ? "https://203.0.113.10:8444/AccountServer" : "https://config.example/AccountServer";
    }

    protected abstract String buildRequestBody() throws IllegalArgumentException, IllegalStateException, IOException;

    protected void setStatusCode(int statusCode)
    {
        // Both codes take the same value. A null result becomes an empty string, so getResult
        // returns non-null text once any status is set.
        this.statusCode = (this.lastStatusCode = statusCode);
        if (this.result == null)
            this.result = "";
    }

    protected abstract void parseResponse(String result) throws XmlPullParserException, IOException;

    protected String result;
    private String overrideUrl;
    private String message = "";

    private ArrayList extras = new ArrayList();

    protected int statusCode = -1;
    protected int lastStatusCode = -1;
    protected int type = 1;
    private int retryCount = 0;

    private boolean cancelled = false;
    private boolean aborted = false;

    public abstract String getUrl();

    public void setCancelled(boolean cancel)
    {
        this.cancelled = cancel;
    }

    protected void setResult(String result)
    {
        // Null or empty text is ignored, which keeps the result stored before.
        if (!TextUtils.isEmpty(result))
            this.result = result;
    }

    public int getStatusCode()
    {
        return this.statusCode;
    }

    public int getLastStatusCode()
    {
        return this.lastStatusCode;
    }

    public String getResult()
    {
        return this.result;
    }

    public int getType()
    {
        return this.type;
    }

    public String getActionName()
    {
        String url = getUrl();
        // Takes the text after the last slash, e.g. ".../a/login" gives "login". With no slash,
        // lastIndexOf gives -1, so the whole URL is returned.
        return (!(TextUtils.isEmpty(url))) ? url.substring(url.lastIndexOf("/") + 1) : "";
    }

    public int getRetryCount()
    {
        return this.retryCount;
    }

    public String getRequestUrl()
    {
        // The override address wins only when it is non-empty; otherwise the subclass URL is used.
        return (TextUtils.isEmpty(this.overrideUrl)) ? getUrl() : this.overrideUrl;
    }
}
