/*
 * Immutable holder of one Android permission name.
 */
package unnamed;

/**
 * One permission whose rationale Android says should be shown.
 */
public class PermissionRequest {
    public final String name;

    public PermissionRequest(String name) {
        this.name = name;
    }
}
