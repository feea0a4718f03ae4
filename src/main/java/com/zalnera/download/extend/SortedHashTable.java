/*
 * A Hashtable that also records keys in a side list in the order they were put, exposed by getKeys
 * so callers can walk entries in that order.
 */
package com.zalnera.download.extend;

import java.util.ArrayList;
import java.util.Hashtable;

public class SortedHashTable<K, V> extends Hashtable<K, V> {
    private ArrayList<K> keys = new ArrayList<K>();

    @Override
    public synchronized V put(K key, V value) {
        if (value == null) {
            return null;
        }
        // Keys are appended on every put, so a key put twice appears twice in the list.
        if (keys != null)
            keys.add(key);
        return super.put(key, value);
    }

    @Override
    public synchronized V remove(Object key) {
        if (keys != null) {
            int i = 0;
            for (Object obj : keys) {
                if (obj != null && obj.equals(key)) {
                    keys.remove(i);
                    break;
                }
                i++;
            }
        }
        return super.remove(key);
    }

    public ArrayList<K> getKeys() {
        // Returns the live list, not a copy.
        return keys;
    }
}
