/*
 * Caps pooled HTTP connections at eight for every route, whatever route is passed in.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class MaxConnPerRoute implements ConnPerRoute
{
    public int getMaxForRoute(HttpRoute route)
    {
        return 8;
    }
}
