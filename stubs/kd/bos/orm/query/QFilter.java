// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/** A condition on a stored object; "=" compares with equals, with no conversion. */
public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public boolean test(DynamicObject object) {
		if (!"=".equals(cp)) {
			throw new UnsupportedOperationException(cp);
		}
		return Objects.equals(object.get(property), value);
	}
}
