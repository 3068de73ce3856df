// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType extends EntityType {
	public MainEntityType(String name, String displayName, DynamicProperty... properties) {
		super(name, displayName, properties);
	}
}
