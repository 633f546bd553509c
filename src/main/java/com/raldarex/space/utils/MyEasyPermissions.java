/*
 * Checks, requests and reports runtime permissions straight through the platform.
 * requestPermissions asks the activity, and the system's answer, once handed to
 * onRequestPermissionsResult, is turned into one callback on each receiver that implements
 * PermissionCallbacks.
 */
package com.raldarex.space.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyEasyPermissions {
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * An empty perms list gives true; the first permission not granted ends the check with false.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        activity.requestPermissions(perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result counts as denied: with two permissions and
            // results GRANTED, DENIED, only the second lands in denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Receivers that aren't PermissionCallbacks are skipped; a grant passes the whole
        // permissions array, and a denial passes only the refused ones.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (denied.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, Arrays.asList(permissions));
                } else {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
