package kd.bos.isc.util.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * A directed graph of keyed vertices. Vertices keep the order in which they were added.
 */
public class Graph<T> {
	private final Map<String, T> nodes = new LinkedHashMap<>();
	private final Map<String, Set<String>> edges = new HashMap<>();

	public void appendVertex(String key, T value) {
		nodes.put(key, value);
	}

	public boolean contains(String key) {
		return nodes.containsKey(key);
	}

	public boolean contains(String from, String to) {
		return edges.getOrDefault(from, Collections.emptySet()).contains(to);
	}

	/**
	 * Adds the edge from → to: from stands before to in the sorted order.
	 */
	public void append(String from, String to) {
		edges.computeIfAbsent(from, k -> new LinkedHashSet<>()).add(to);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public Set<T> getNodes() {
		return new LinkedHashSet<>(nodes.values());
	}

	/**
	 * Each edge's from stands before its to; of the vertices free to go next, the earliest added
	 * goes first. Vertices on a cycle, and those after one, are left out.
	 */
	public List<T> topSort() {
		List<String> keys = new ArrayList<>(nodes.keySet());
		Map<String, Integer> index = new HashMap<>();
		Map<String, Integer> inDegree = new HashMap<>();
		for (String key : keys) {
			index.put(key, index.size());
			inDegree.put(key, 0);
		}
		for (Set<String> tos : edges.values()) {
			for (String to : tos) {
				inDegree.merge(to, 1, Integer::sum);
			}
		}
		PriorityQueue<Integer> ready = new PriorityQueue<>();
		for (String key : keys) {
			if (inDegree.get(key) == 0) {
				ready.add(index.get(key));
			}
		}
		List<T> sorted = new ArrayList<>(keys.size());
		while (!ready.isEmpty()) {
			String key = keys.get(ready.poll());
			sorted.add(nodes.get(key));
			for (String to : edges.getOrDefault(key, Collections.emptySet())) {
				if (inDegree.merge(to, -1, Integer::sum) == 0) {
					ready.add(index.get(to));
				}
			}
		}
		return sorted;
	}
}
