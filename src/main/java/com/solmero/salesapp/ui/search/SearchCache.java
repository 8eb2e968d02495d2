package com.solmero.salesapp.ui.search;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Recent searches, at most maxSize of them, kept oldest first. Putting a key again moves it to the
 * newest end; a put beyond maxSize drops the oldest. Stored whole through PreferencesProvider.
 */
public class SearchCache<K, V> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LruMap<K, V> map;

    public SearchCache(int maxSize) {
        map = new LruMap<K, V>(maxSize);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }

    /**
     * The entries, oldest first.
     */
    public Map<K, V> getMap() {
        return map;
    }

    private static class LruMap<K, V> extends LinkedHashMap<K, V> {
        private static final long serialVersionUID = 1L;
        private final int maxSize;

        LruMap(int maxSize) {
            super(16, 0.75f, true);
            this.maxSize = maxSize;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return size() > maxSize;
        }
    }
}
