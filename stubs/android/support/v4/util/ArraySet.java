// Stand-in for the support library's ArraySet: a java.util.Set (here a HashSet).
package android.support.v4.util;

import java.util.HashSet;

public class ArraySet<E> extends HashSet<E> {
}
