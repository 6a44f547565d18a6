// Stand-in for the support library's SimpleArrayMap: a small key/value map (not a java.util.Map), kept in a HashMap.
package android.support.v4.util;

import java.util.HashMap;

public class SimpleArrayMap<K, V> {

    private final HashMap<K, V> map = new HashMap<>();

    public V get(Object key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }
}
