/*
 * A map bounded by total size that drops least recently used entries. An access-ordered
 * LinkedHashMap keeps the eldest entry first, and put trims from the front until the summed
 * getSize is at most maxSize, reporting each dropped entry through onItemEvicted.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
  /**
   * The third argument, true, makes get move an entry to the end, so iteration starts at the least
   * recently used entry.
   */
  private final LinkedHashMap<T, Y> cache = new LinkedHashMap<>(100, 0.75f, true);
  private int currentSize;
  private int maxSize;
  private final int initialSize;

  public LruCache(int size) {
    this.initialSize = size;
    this.maxSize = size;
    this.currentSize = 0;
  }

  protected int getSize(Y item) {
    return 1;
  }

  protected void onItemEvicted(T key, Y item) {
  }

  public int getCurrentSize() {
    return currentSize;
  }

  public Y get(T key) {
    return cache.get(key);
  }

  public Y put(T key, Y item) {
    final int itemSize = getSize(item);
    // An item as large as the whole limit is reported as evicted and not stored. For example, with
    // maxSize 1 and the default size of 1, every put returns null without storing anything.
    if (itemSize >= this.maxSize) {

      onItemEvicted(key, item);
      return null;
    }

    final Y result = cache.put(key, item);
    if (item != null) {
      currentSize += getSize(item);
    }
    // Replacing a key subtracts the old value's size, so each key is counted once.
    if (result != null) {
      currentSize -= getSize(result);
    }

    evict();

    return result;
  }

  public Y remove(T key) {
    Y value = cache.remove(key);
    if (value != null) {
      currentSize -= getSize(value);
    }
    return value;
  }

  public void clear() {
    trimToSize(0);
  }

  @SuppressWarnings("ConstantConditions")
  protected void trimToSize(int size) {
    Map.Entry<T, Y> last;
    while (currentSize > size) {
      // The first entry in iteration order is the least recently used one.
      last = cache.entrySet().iterator().next();
      final Y toRemove = last.getValue();
      currentSize -= getSize(toRemove);
      final T key = last.getKey();
      cache.remove(key);
      onItemEvicted(key, toRemove);
    }
  }

  private void evict() {
    trimToSize(maxSize);
  }
}
