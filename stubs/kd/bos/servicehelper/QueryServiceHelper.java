// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
	/** @return true when a stored object of that entity matches every filter */
	public static boolean exists(String entityName, QFilter[] filters) {
		return BusinessDataServiceHelper.STORE.getOrDefault(entityName, Collections.emptyMap()).values().stream()
				.anyMatch(o -> Stream.of(filters).allMatch(f -> f.test(o)));
	}
}
