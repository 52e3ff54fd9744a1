/*
 * Gates an action on the storage-writing permission. requestPermission either answers the callback
 * at once or parks it in a static map keyed by request code and asks the system. The answer comes
 * back through AppBaseAc.onRequestPermissionsResult, which calls onRequestPermissionsResult here;
 * that pairs the answer with the parked callback and removes the callback.
 */
package com.valvilia.choochoocoloringbookpages;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Asks for the storage permission that saving needs, and hands the answer to a callback.
 */
public class PermissionHelper {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Static, so it outlives the activity that asked. A second request with the same code replaces
     * the earlier callback.
     */
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public interface PermissionCallback {
        void onResult(int requestCode, boolean isGranted);
    }

    /**
     * Held already: the callback gets true at once. Else the user is asked, and AppBaseAc hands
     * the answer back through onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        if (activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(requestCode, true);
            return;
        }
        pending.put(requestCode, callback);
        activity.requestPermissions(new String[]{PERMISSION}, requestCode);
    }

    static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        // Removed before the callback runs, so each callback is called at most once. A result with
        // no parked callback is ignored.
        pending.remove(requestCode);
        if (callback != null) {
            // Only the first result is read, since one permission is asked for. An empty array, as
            // from a cancelled request, counts as denied.
            callback.onResult(requestCode, grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
