/*
 * Tests LoginUtil's input checks under Robolectric, the checks made before any request is sent.
 * Each check gets a live Activity so that it can show a toast. A bad input returns false, and the
 * test reads the latest toast to see which rule refused it. The three tests cover the login form,
 * the register form and the phone form.
 */
package com.game.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The input rules the login and register pages check before any request. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The checks need a real Context to show a toast, so setup() drives the activity through
        // create, start and resume first.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both parts must hold: the false result and the exact toast text. A refusal by the wrong
     * rule, for example a length rule firing before the empty rule, therefore fails the test.
     */
    private void refused(boolean result, String toast) {
        assertFalse(result);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountNeedsSixToSixteenCharactersWithoutChinese() {
        refused(LoginUtil.validateAccount(activity, "", "secret1"), "请输入账号");
        refused(LoginUtil.validateAccount(activity, "abc12", "secret1"), "账号只能由6至16位英文或数字组成");
        refused(LoginUtil.validateAccount(activity, "玩家abcdef", "secret1"), "账号只能由6至16位英文或数字组成");
        refused(LoginUtil.validateAccount(activity, "player1", "12345678901234567"), "密码只能由6至16位英文或数字组成");
        assertTrue(LoginUtil.validateAccount(activity, "player1", "secret1"));
    }

    @Test
    public void registerNameNeedsLettersAndDigits() {
        refused(LoginUtil.validateUsername(activity, "abcdefg"), "账号必须包含英文跟数字");
        refused(LoginUtil.validateUsername(activity, "1234567"), "账号必须包含英文跟数字");
        refused(LoginUtil.validateUsername(activity, "a1234567890123456"), "账号太长，最多16位");
        assertTrue(LoginUtil.validateUsername(activity, "1abcdef"));
        // The four-letter text "null" gets the enter-password toast, not the too-short toast that
        // a five-character password gets on the next line.
        refused(LoginUtil.showPasswordError(activity, "null"), "请输入密码");
        refused(LoginUtil.showPasswordError(activity, "12345"), "密码太短，至少6位");
        assertTrue(LoginUtil.showPasswordError(activity, "123456"));
    }

    @Test
    public void phoneHasElevenDigitsAndPasswordSixToSixteen() {
        refused(LoginUtil.validatePhone(activity, "1380000000"), "手机号码格式错误");
        assertTrue(LoginUtil.validatePhone(activity, "13800000000"));
        refused(LoginUtil.validatePassword(activity, "12345678901234567"), "密码太长，最多16位");
        assertTrue(LoginUtil.validatePassword(activity, "1234567890123456"));
    }
}
