/*
 * Checks that the SDK login reports an authorization code only once Matrix holds one. With the
 * code set to null, parsing the callback data gives null; once a code is set, that same code comes
 * back.
 */
package com.sydelix.account.activity;

import android.app.Activity;
import android.os.Looper;

import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QihooSdkManagerTest {

    private String login(Activity activity) {
        // A one-element array lets the anonymous callback hand back its result; it stays null if
        // the callback has not run by the time the looper is idled.
        final String[] code = new String[1];
        QihooSdkManager.doSdkLogin(activity, new IDispatcherCallback() {
            public void onFinished(String data) {
                code[0] = QihooSdkManager.parseAuthorizationCode(data);
            }
        });
        // Idles the main looper so that a callback posted to it has run before code is read.
        shadowOf(Looper.getMainLooper()).idle();
        return code[0];
    }

    @Test
    public void loginGivesTheAuthorizationCodeOnlyWhenSignedIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QihooSdkManager.init(activity);
        Matrix.setAuthorizationCode(null);
        assertNull(login(activity));
        Matrix.setAuthorizationCode("auth-360");
        assertEquals("auth-360", login(activity));
        QihooSdkManager.destroy(activity);
    }
}
