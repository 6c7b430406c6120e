package com.huawei.cloudservice.sdk.accountagent.util;

import android.content.Context;

/**
 * Stand-in for the Huawei ID sign-in SDK's resource lookup (not served by any registry): a resource of the host app
 * by type and name, 0 when it has none.
 */
public class ResourceUtil {
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
