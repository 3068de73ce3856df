// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DataEntityPropertyCollection extends ArrayList<DynamicProperty> {
	private static final long serialVersionUID = 1L;

	public boolean containsKey(String name) {
		return stream().anyMatch(p -> p.getName().equals(name));
	}
}
