// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class TextProp extends DynamicProperty {
	public TextProp(String name) {
		super(name);
	}
}
