/*
 * Fluent builder: with creates it for an activity, and permissions and listener set what to check.
 * check drops the permissions already granted, reports those that need a rationale, then requests
 * the rest in one system request. The result arrives through the activity's
 * onRequestPermissionsResult under REQUEST_CODE, not through this object.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the permissions that the activity has not been granted yet.
 */
public class PermissionRequester {
    private static final int REQUEST_CODE = 4242;
    private final Activity activity;
    /**
     * Empty by default, so check without permissions does nothing.
     */
    private String[] permissions = new String[0];
    private PermissionListener listener;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester listener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Tells the listener of the missing permissions whose rationale should be shown, then requests
     * all the missing ones.
     */
    public void check() {
        List<String> missing = new ArrayList<>();
        List<PermissionRequest> rationale = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationale.add(new PermissionRequest(permission));
                }
            }
        }
        // The rationale callback runs synchronously and does not hold back the request below. With
        // a null listener it is simply skipped.
        if (!rationale.isEmpty() && listener != null) {
            listener.onPermissionRationaleShouldBeShown(rationale, new PermissionToken());
        }
        if (!missing.isEmpty()) {
            // Only permissions not yet granted are requested, so a fully granted set shows no
            // dialog.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
