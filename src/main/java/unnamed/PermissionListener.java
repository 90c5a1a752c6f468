/*
 * Callbacks for permission outcomes; PermissionRequester calls the rationale one.
 */
package unnamed;

import java.util.List;

public interface PermissionListener {
    void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token);

    void onPermissionDenied(PermissionDeniedResponse response);
}
