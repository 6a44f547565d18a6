// Stand-in for the support library's ArrayMap: a java.util.Map (here a HashMap).
package android.support.v4.util;

import java.util.HashMap;
import java.util.Map;

public class ArrayMap<K, V> extends HashMap<K, V> {

    public ArrayMap() {
    }

    public ArrayMap(Map<K, V> map) {
        super(map);
    }
}
