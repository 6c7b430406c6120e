/*
 * Clicks the four buttons of SdkTestActivity in order against CredentialServer and checks the
 * toast after each. Init reports result 0. The token button writes the token to a file and shows
 * it, and the server recognises its IdToken. The encrypted text decrypts on the server to a
 * TokenValidation message. After close, getting a token fails. The order matters because each step
 * depends on the state left by the one before.
 */
package com.renlelio.SecureCredential.agent;

import android.content.Intent;

import com.selvolix.gamejs.stubs.CredentialServer;
import com.selvolix.gamejs.stubs.StubServers;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkTestActivityTest {

    @Test
    public void fourButtonsDriveTheSdkAgainstTheCredentialServer() throws Exception {
        StubServers.startAll();
        CredentialServer.reset();
        SdkTestActivity activity = Robolectric.buildActivity(SdkTestActivity.class, new Intent()).setup().get();

        activity.initButton.performClick();
        assertEquals("初始化结果0", ShadowToast.getTextOfLatestToast());

        activity.tokenButton.performClick();
        // The token button stores the token as UTF-8 in tianyi/test.txt under the app's files
        // directory, and the toast must show exactly that text.
        String token = new String(Files.readAllBytes(new File(activity.getFilesDir(), "tianyi/test.txt").toPath()), "UTF-8");
        assertEquals("Token：" + token, ShadowToast.getTextOfLatestToast());
        Matcher idToken = Pattern.compile("<IdToken>(.+)</IdToken>").matcher(token);
        assertTrue(token, idToken.find());
        // CredentialServer.token looks up the issued token by its IdToken, and elements 1 and 2 of
        // the returned array are compared.
        String[] issued = CredentialServer.token(idToken.group(1));
        assertEquals("1234567/T1254", issued[1] + "/" + issued[2]);

        activity.encryptButton.performClick();
        // Removing the toast's prefix leaves just the encrypted text to hand to the server.
        String encrypted = ShadowToast.getTextOfLatestToast().replace("加密结果：", "");
        assertTrue(CredentialServer.decrypt(encrypted).contains("<MessageName> TokenValidation</MessageName>"));

        // After close, the same token button now fails, so close must come last.
        activity.closeButton.performClick();
        activity.tokenButton.performClick();
        assertEquals("获取Token失败", ShadowToast.getTextOfLatestToast());
    }
}
