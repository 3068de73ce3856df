// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** A plain property; an entry's rows are held in one too. */
public class DynamicProperty implements IDataEntityProperty {
	private final String name;

	public DynamicProperty(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
