// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MuliLangTextProp extends DynamicProperty {
	public MuliLangTextProp(String name) {
		super(name);
	}
}
