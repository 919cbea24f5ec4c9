package obj;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap that can be walked by index in insertion order.
 */
public class CHashMap<K, V> extends LinkedHashMap<K, V> {

    public interface LoopListener {
        void loop(int index, Object key, Object value);
    }

    public CHashMap() {
    }

    public CHashMap(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Calls listener once per entry, in insertion order.
     */
    public void loop(LoopListener listener) {
        int index = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            listener.loop(index++, entry.getKey(), entry.getValue());
        }
    }

    /**
     * @return the value of the index-th entry in insertion order
     */
    public V getAt(int index) {
        int i = 0;
        for (V value : values()) {
            if (i++ == index) {
                return value;
            }
        }
        throw new IndexOutOfBoundsException("index " + index + ", size " + size());
    }
}
