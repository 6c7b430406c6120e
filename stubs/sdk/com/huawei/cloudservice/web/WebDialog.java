package com.huawei.cloudservice.web;

/**
 * Stand-in for the Huawei ID sign-in SDK's web login dialog (not served by any registry): only the test-release
 * switch that AccountUtil.setTestRelease hands on.
 */
public class WebDialog {
    private static boolean useTestRelease;

    public static void setIsUseTestRelease(boolean isUseTestRelease) {
        useTestRelease = isUseTestRelease;
    }
}
