/*
 * Static helpers for runtime permissions where the host is passed as Object and must be an
 * androidx Fragment or an Activity. activityOf resolves both, and any other type fails with a
 * ClassCastException. requestPermissions first shows the caller's rationale in an AlertDialog when
 * any permission asks for one, and only its OK button sends the system request.
 * somePermissionPermanentlyDenied and showSettingsDialog cover the case where the system dialog no
 * longer appears, by opening the app's details settings page. With a Fragment host, both the
 * request and the settings page go through the fragment, so the result reaches that fragment's
 * callbacks.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permissions for an Activity or Fragment host: checking, asking (with the reason shown
 * first when the system suggests it), and sending the user to the app's settings once a
 * permission has been denied for good. Results come back to the host's
 * onRequestPermissionsResult / onActivityResult with the given request code.
 */
public class PermissionUtils {

    /**
     * True for an empty list; returns false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Object host, String rationale, int requestCode, String... permissions) {
        // One permission that needs a rationale is enough to show the dialog for the whole set.
        // Cancel closes the dialog and sends no request, so the host gets no result callback.
        if (shouldShowRationale(host, permissions)) {
            new AlertDialog.Builder(activityOf(host))
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request(host, requestCode, permissions))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            request(host, requestCode, permissions);
        }
    }

    private static void request(Object host, int requestCode, String... permissions) {
        // Fragment.requestPermissions sends the result to the fragment's
        // onRequestPermissionsResult, and the Activity path sends it to the activity's.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activityOf(host), permissions, requestCode);
        }
    }

    public static boolean shouldShowRationale(Object host, String... permissions) {
        Activity activity = activityOf(host);
        for (String permission : permissions) {
            // The system also returns false before the first ask, so a false here alone does not
            // mean the permission was denied.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A permission that is still denied and for which the system no longer shows its dialog.
     */
    public static boolean somePermissionPermanentlyDenied(Object host, String... permissions) {
        Activity activity = activityOf(host);
        for (String permission : permissions) {
            // This also holds before the first request, when the permission is not granted and no
            // rationale is due yet, so the answer only means "denied for good" after a denial.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the same answer as somePermissionPermanentlyDenied under another name.
     */
    public static boolean isPermanentlyDenied(Object host, String... permissions) {
        return somePermissionPermanentlyDenied(host, permissions);
    }

    /**
     * Explains why the permission is needed and offers the app's settings page.
     */
    public static void showSettingsDialog(Object host, String message, String settingsButton, int requestCode) {
        Activity activity = activityOf(host);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(settingsButton, (dialog, which) -> {
                    // Uri.fromParts builds a package: Uri for this app's package, which opens this
                    // app's details page. The request code lets the host notice the return from
                    // settings and check again.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    if (host instanceof Fragment) {
                        ((Fragment) host).startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shows the same dialog as showSettingsDialog.
     */
    public static void showSettingsRationale(Object host, String message, String settingsButton, int requestCode) {
        showSettingsDialog(host, message, settingsButton, requestCode);
    }

    private static Activity activityOf(Object host) {
        // requireActivity throws IllegalStateException when the fragment is not attached, and a
        // host that is neither a Fragment nor an Activity fails the cast.
        return host instanceof Fragment ? ((Fragment) host).requireActivity() : (Activity) host;
    }
}
