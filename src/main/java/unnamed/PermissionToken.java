package unnamed;

/**
 * Handed with the rationale; the request goes on whatever the listener does with it.
 */
public class PermissionToken {
}
