/*
 * Thin static wrappers over the support library: one checks a whole set of permissions, one asks
 * for them, and one logs the answer.
 */
package game;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * 运行时权限的检查与申请
 */
public class PermissionUtil {

    /**
     * True only when every permission is granted.
     */
    public static boolean checkPermission(Activity activity, String[] permissions) {
        // Stops at the first permission that is not granted. An empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // Returns at once. The user's answer comes back later to the activity's
        // onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Logs what the user granted or refused; MainActivity decides what follows.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop is bounded by both lengths, so arrays of different sizes never index past
        // either one. Empty arrays log nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.i("PermissionUtil", ">>>>> " + requestCode + " " + permissions[i] + ": "
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        }
    }
}
