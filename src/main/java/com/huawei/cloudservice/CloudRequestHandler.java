/*
 * Callback pair for account requests: onError receives an ErrorStatus, onFinish a result Bundle.
 */
package com.huawei.cloudservice;

import android.os.Bundle;

public abstract interface CloudRequestHandler {
  public abstract void onError(ErrorStatus errorStatus);

  public abstract void onFinish(Bundle bundle);
}
