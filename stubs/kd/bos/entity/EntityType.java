// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntityType extends DynamicObjectType {
	public EntityType(String name, String displayName, DynamicProperty... properties) {
		super(name, displayName, properties);
	}

	/** @return the property of that name, or null */
	public DynamicProperty getProperty(String name) {
		return getProperties().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
	}
}
