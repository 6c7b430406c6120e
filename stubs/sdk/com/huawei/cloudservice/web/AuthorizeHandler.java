package com.huawei.cloudservice.web;

import android.os.Bundle;

import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.HwAccount;

/**
 * Stand-in for the Huawei ID sign-in SDK's login callback (not served by any registry), as AccountClientUser
 * implements it.
 */
public interface AuthorizeHandler {
    void onFinish(Bundle bundle);

    void onLogin(HwAccount[] accounts, int index);

    void onLogout(HwAccount[] accounts, int index);

    void onError(ErrorStatus errorStatus);
}
