/*
 * Multimap that groups values by key and also keeps every value in one list in insertion order.
 * put appends to both places, duplicates are kept, and isEmpty checks the flat list.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComposeDataMap<K, V> {
    private Map<K, List<V>> mData = new HashMap<>();
    private List<V> mAllDataList = new LinkedList<>();

    public List<V> get(K key) {
        // Returns the live list for the key, or null if nothing was put under it.
        return mData.get(key);
    }

    public void put(K key, V value) {
        List<V> list = mData.get(key);
        if (list == null) {
            list = new LinkedList<>();
            mData.put(key, list);
        }
        list.add(value);
        mAllDataList.add(value);
    }

    public Set<K> keySet() {
        return mData.keySet();
    }

    public Collection<List<V>> values() {
        return mData.values();
    }

    public boolean isEmpty() {
        return mAllDataList.isEmpty();
    }

    public List<V> getAllDataList() {
        return mAllDataList;
    }

    public void clear() {
        // Each per-key list is emptied first, so lists returned earlier by get also become empty.
        for (Map.Entry<K, List<V>> entry : mData.entrySet()) {
            List<V> list = entry.getValue();
            if (list != null) {
                list.clear();
            }
        }
        mAllDataList.clear();
        mData.clear();
    }
}
