/*
 * Static helpers that read the activity's package manager, its configuration and the wall clock.
 */
package helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.Toast;

public class AppUtils {

    /**
     * Billing needs the Play Store app.
     */
    public static boolean isBillingAvailable(Activity activity) {
        try {
            // Any installed version counts: flags 0 asks for basic package info only, and only a
            // NameNotFoundException turns the answer to false.
            activity.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isTvDevice(Activity activity) {
        // The mask keeps only the type bits of uiMode, so night-mode bits don't affect the check.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static void showToast(Activity activity, String str, int duration) {
        Toast.makeText(activity, str, duration).show();
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
