// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;

/** A reference to an object of another entity. */
public class BasedataProp extends DynamicProperty {
	private final EntityType complexType;

	public BasedataProp(String name, EntityType complexType) {
		super(name);
		this.complexType = complexType;
	}

	public EntityType getComplexType() {
		return complexType;
	}

	public DynamicProperty getRefIdProp() {
		return complexType.getProperty("id");
	}
}
