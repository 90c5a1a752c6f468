package unnamed;

/**
 * Made by MainActivity and not read yet.
 */
public class DataHolder {
}
