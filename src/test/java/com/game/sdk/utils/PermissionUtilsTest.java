/*
 * Checks that PermissionUtils.requestPermissions holds a pending callback that
 * MainActivity.onRequestPermissionsResult later runs. The request goes out from one activity with
 * FASTSAVEACCOUNTREQUESTCODE. The answer is delivered to a separate MainActivity instance. The
 * pending callback is therefore reached without going through the requesting activity.
 */
package com.game.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.game.sdk.callback.PermissionCallback;

import game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * A callback waiting for a permission runs once when the answer reaching the game activity
     * grants it, and not when it is denied.
     */
    @Test
    public void pendingCallbackRunsOnlyOnGrant() {
        Activity requester = Robolectric.buildActivity(Activity.class).setup().get();
        // Built but not set up: only its onRequestPermissionsResult is called.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).get();
        final int[] runs = {0};
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void hasPermission() {
                runs[0]++;
            }
        };
        String[] perms = {Manifest.permission.CALL_PHONE};

        PermissionUtils.requestPermissions(requester, perms[0], callback);
        assertEquals(PermissionUtils.FASTSAVEACCOUNTREQUESTCODE,
                shadowOf(requester).getLastRequestedPermission().requestCode);
        game.onRequestPermissionsResult(PermissionUtils.FASTSAVEACCOUNTREQUESTCODE, perms,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial does not run the callback.
        assertEquals(0, runs[0]);

        PermissionUtils.requestPermissions(requester, perms[0], callback);
        game.onRequestPermissionsResult(PermissionUtils.FASTSAVEACCOUNTREQUESTCODE, perms,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A second grant with no new request leaves the count at 1, so the callback runs at most
        // once per request.
        game.onRequestPermissionsResult(PermissionUtils.FASTSAVEACCOUNTREQUESTCODE, perms,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, runs[0]);
    }
}
