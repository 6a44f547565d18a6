// Stand-in for the support library's ArrayMap: a java.util.Map (here a HashMap).
package android.support.v4.util;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
}
