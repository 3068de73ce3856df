// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The entity types that a caller registers. */
public class EntityMetadataCache {
	private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

	public static void register(MainEntityType type) {
		TYPES.put(type.getName(), type);
	}

	public static MainEntityType getDataEntityType(String name) {
		MainEntityType type = TYPES.get(name);
		if (type == null) {
			throw new IllegalArgumentException("unknown entity: " + name);
		}
		return type;
	}
}
