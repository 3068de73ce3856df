// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
	/** Stores each object under its entity and pk, replacing one with the same pk. */
	public static void save(DynamicObject[] objects) {
		for (DynamicObject o : objects) {
			BusinessDataServiceHelper.STORE.computeIfAbsent(o.getDataEntityType().getName(), k -> new LinkedHashMap<>())
					.put(o.getPkValue(), o);
		}
	}
}
