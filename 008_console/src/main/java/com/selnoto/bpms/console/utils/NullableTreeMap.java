/*
 * A multimap that keeps each key's values in a HashSet and iterates keys in sorted order. It
 * allows one null key, which sorts first in ascending mode and last in descending mode. Keys are
 * wrapped in Holder objects inside a TreeMap ordered by the chosen comparator, and entrySet
 * unwraps them as a live, write-through view. Values are added through put(K, Value); the
 * inherited Map.put is not overridden, so AbstractMap makes it throw
 * UnsupportedOperationException, and the inherited get scans the entry set.
 */
package com.selnoto.bpms.console.utils;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class NullableTreeMap<K extends Comparable<K>, Value> extends
		AbstractMap<K, Set<Value>> {

	/**
	 * Instance field initializers run before the constructor body, so both comparators exist when
	 * the constructor picks one.
	 */
	private final Comparator<Holder> ORDER_ASC = new AscComparator();
	private final Comparator<Holder> ORDER_DESC = new DescComparator();

	private final SortedMap<Holder, Set<Value>> _map;

	/**
	 * @param ascOrder
	 *            true if the map has to be in ascending order of the key. If
	 *            false, will be in descending order
	 */
	public NullableTreeMap(boolean ascOrder) {
		if (ascOrder) {
			this._map = new TreeMap<Holder, Set<Value>>(ORDER_ASC);
		} else {
			this._map = new TreeMap<Holder, Set<Value>>(ORDER_DESC);
		}
	}

	@Override
	public Set<java.util.Map.Entry<K, Set<Value>>> entrySet() {
		return new AbstractSet<Map.Entry<K, Set<Value>>>() {

			@Override
			public int size() {
				return _map.size();
			}

			@Override
			public Iterator<java.util.Map.Entry<K, Set<Value>>> iterator() {
				return new Iterator<Map.Entry<K, Set<Value>>>() {

					private final Iterator<Map.Entry<Holder, Set<Value>>> _iter = _map
							.entrySet().iterator();

					@Override
					public boolean hasNext() {
						return _iter.hasNext();
					}

					@Override
					public java.util.Map.Entry<K, Set<Value>> next() {
						final java.util.Map.Entry<Holder, Set<Value>> entry = _iter
								.next();
						return new Map.Entry<K, Set<Value>>() {

							@Override
							public K getKey() {
								return entry.getKey()._key;
							}

							@Override
							public Set<Value> getValue() {
								return entry.getValue();
							}

							@Override
							public Set<Value> setValue(Set<Value> value) {
								return entry.setValue(value);
							}
						};
					}

					@Override
					public void remove() {
						_iter.remove();
					}
				};
			}
		};
	}

	public void put(K key, Value value) {
		Holder h = new Holder(key);
		// The lookup goes through the comparator, so a fresh Holder with an equal key finds the
		// existing set even though Holder does not override equals. Ascending example: put(3,a),
		// put(null,b), put(3,c), put(1,d) gives null→{b}, 1→{d}, 3→{a,c}.
		Set<Value> values = _map.get(h);
		if (values == null) {
			values = new HashSet<Value>();
			_map.put(h, values);
		}
		values.add(value);
	}

	private class Holder implements Comparable<Holder> {
		K _key;

		public Holder(K key) {
			_key = key;
		}

		@Override
		public int compareTo(Holder h) {
			if (this._key == null) {
				return h._key == null ? 0 : -1;
			} else {
				return h._key == null ? 1 : this._key.compareTo(h._key);
			}
		}
	}

	private class AscComparator implements Comparator<Holder> {
		/**
		 * Handle null keys for comparisons (put nulls first)
		 */
		@Override
		public int compare(Holder o1, Holder o2) {
			if (o1._key == null) {
				return o2._key == null ? 0 : -1;
			} else {
				return o2._key == null ? 1 : o1._key.compareTo(o2._key);
			}
		}
	}

	private class DescComparator implements Comparator<Holder> {

		/**
		 * Handle null keys for comparisons (put nulls last)
		 */
		@Override
		public int compare(Holder o1, Holder o2) {
			// The arguments are swapped relative to AscComparator. A non-null o1 against a null
			// key returns -1, so nulls go last, and non-null keys compare as o2.compareTo(o1),
			// which reverses natural order.
			if (o2._key == null) {
				return o1._key == null ? 0 : -1;
			} else {
				return o1._key == null ? 1 : o2._key.compareTo(o1._key);
			}
		}
	}

}
