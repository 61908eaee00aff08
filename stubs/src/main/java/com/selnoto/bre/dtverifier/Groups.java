// Stand-in for the maker's rules engine (com.selnoto.bre): joins cell positions into groups of
// overlapping cells, for the overlap finders.
package com.selnoto.bre.dtverifier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class Groups {

    private final int[] parent;

    Groups(int size) {
        parent = new int[size];
        for (int i = 0; i < size; i++) {
            parent[i] = i;
        }
    }

    private int root(int i) {
        return parent[i] == i ? i : (parent[i] = root(parent[i]));
    }

    void join(int a, int b) {
        parent[root(a)] = root(b);
    }

    /** The groups of two or more positions. */
    List<Set<Integer>> sets() {
        Map<Integer, Set<Integer>> byRoot = new LinkedHashMap<Integer, Set<Integer>>();
        for (int i = 0; i < parent.length; i++) {
            if (!byRoot.containsKey(root(i))) {
                byRoot.put(root(i), new TreeSet<Integer>());
            }
            byRoot.get(root(i)).add(i);
        }
        List<Set<Integer>> result = new ArrayList<Set<Integer>>();
        for (Set<Integer> s : byRoot.values()) {
            if (s.size() > 1) {
                result.add(s);
            }
        }
        return result;
    }
}
