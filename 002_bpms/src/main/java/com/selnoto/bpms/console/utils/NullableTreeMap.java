/*
 * A multimap sorted by key that accepts null keys. put wraps each key in a Holder whose ordering
 * places null before every non-null key, and it collects the values for each key in a HashSet, so
 * duplicate values collapse. Reading goes through entrySet, a live view over the inner TreeMap
 * whose iterator unwraps each Holder back to its key.
 */
package com.selnoto.bpms.console.utils;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class NullableTreeMap<K extends Comparable<K>,Value> extends AbstractMap<K,Set<Value>>
{

    /**
     * Keyed by Holder rather than K because a TreeMap using natural ordering rejects a null key.
     */
    private final SortedMap<Holder,Set<Value>> _map = new TreeMap<Holder,Set<Value>>();

    @Override
    public Set<Map.Entry<K, Set<Value>>> entrySet()
    {
        return new AbstractSet<Map.Entry<K,Set<Value>>>(){
            @Override
            public int size()
            {
                return _map.size();
            }

            @Override
            public Iterator<Entry<K, Set<Value>>> iterator()
            {
                return new Iterator<Entry<K,Set<Value>>>()
                {
                    // Iteration, remove and setValue all pass straight through to the inner map's
                    // entries, so changes made through the view alter this map.
                    private final Iterator<Entry<Holder, Set<Value>>> _iter = _map.entrySet().iterator();

                    public boolean hasNext()
                    {
                        return _iter.hasNext();
                    }

                    public Entry<K, Set<Value>> next()
                    {
                        final Entry<Holder, Set<Value>> entry = _iter.next();
                        return new Entry<K, Set<Value>>(){

                            public K getKey()
                            {
                                return entry.getKey()._key;
                            }

                            public Set<Value> getValue()
                            {
                                return entry.getValue();
                            }

                            public Set<Value> setValue(Set<Value> value)
                            {
                                return entry.setValue(value);
                            }};
                    }

                    public void remove()
                    {
                        _iter.remove();
                    }};
            }
        };
    }

    /**
     * A new HashSet is created the first time a key appears. Later puts for an equal key, found
     * through Holder.compareTo, add to that same set.
     */
    public void put(K key, Value value)
    {
        Holder holder = new Holder(key);
        Set<Value> values = _map.get(holder);
        if (values == null)
        {
            values = new HashSet<Value>();
            _map.put(holder, values);
        }
        values.add(value);
    }

    private class Holder implements Comparable<Holder>
    {
        K _key;

        public Holder(K key)
        {
            _key = key;
        }

        /**
         * Null sorts first: null vs null is 0, null vs "a" is -1 and "a" vs null is 1. Two
         * non-null keys use their own compareTo.
         */
        public int compareTo(Holder h)
        {
            if (_key == null)
            {
                return h._key == null ? 0 : -1;
            }
            else
            {
                return h._key == null ? 1 : _key.compareTo(h._key);
            }
        }
    }

}
