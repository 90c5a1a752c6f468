package unnamed;

/**
 * A permission that the user refused.
 */
public class PermissionDeniedResponse {
}
