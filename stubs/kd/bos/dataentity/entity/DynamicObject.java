// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
	private final DynamicObjectType type;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	public DynamicObjectType getDynamicObjectType() {
		return type;
	}

	/**
	 * This stub always reads the field named id, while the platform reads its type's primary key
	 * property.
	 */
	public Object getPkValue() {
		return get("id");
	}

	public Object get(String name) {
		return values.get(name);
	}

	public Object get(IDataEntityProperty prop) {
		return get(prop.getName());
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}
}
