// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {
	/** The in-memory store: entity name to the objects stored under their pk. */
	public static final Map<String, Map<Object, DynamicObject>> STORE = new ConcurrentHashMap<>();

	public static DynamicObject loadSingle(Object pk, String entityName) {
		Map<Object, DynamicObject> rows = STORE.get(entityName);
		return rows == null ? null : rows.get(pk);
	}
}
