/*
 * Handles messages for the service by their what code and does nothing when the thread is
 * interrupted or the service is finishing. Codes 2, 3 and 4 are handled; any other code is
 * ignored.
 */
package com.calmeto.huawei.plugin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calmeto.huawei.plugin.model2.TransactionRequest;

final class ServiceHandler extends Handler {

    private final YeepayService service;

    ServiceHandler(YeepayService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!Thread.currentThread().isInterrupted()) {
            if (this.service.isFinishing()) {
                return;
            }

            // Code 2 resets the page if the channel is supported; otherwise it shows a toast and
            // local error 154. Code 3 shows a fixed error dialog with code -1002.
            switch (msg.what) {
                case 2:
                    if (this.service.isSupportChannel()) {
                        this.service.onPageReset();
                    } else {
                        Toast.makeText(this.service, "APK版本不支持帐户支付", Toast.LENGTH_LONG).show();
                        this.service.showLocalError(154);
                    }
                    break;
                case 3:
                    TransactionRequest r = new TransactionRequest(-1002,
                            "yeepay_icon_faile.png", "验证用户信息失败，请稍后再试", "关闭");

                    this.service.showErrorDialog(r);
                    break;
                case 4:
                    // Code 4 reads its text from the msg key; getData creates an empty bundle if
                    // none was attached, which leaves the text null.
                    String errorMsg = msg.getData().getString("msg");
                    TransactionRequest r2 = new TransactionRequest(-1002,
                            "yeepay_icon_faile.png", errorMsg, "关闭");

                    this.service.showErrorDialog(r2);
                    break;
            }

        }

    }
}
