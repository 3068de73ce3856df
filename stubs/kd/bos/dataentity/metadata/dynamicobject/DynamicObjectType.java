// Stand-in for the business platform (stubs/), not part of the library.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Arrays;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/** An entity, or the rows of an entry, whose parent is then the type that owns them. */
public class DynamicObjectType implements IDataEntityType {
	private final String name;
	private final LocaleString displayName;
	private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
	private DynamicObjectType parent;

	public DynamicObjectType(String name, String displayName, DynamicProperty... properties) {
		this.name = name;
		this.displayName = new LocaleString(displayName);
		this.properties.addAll(Arrays.asList(properties));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public LocaleString getDisplayName() {
		return displayName;
	}

	@Override
	public DataEntityPropertyCollection getProperties() {
		return properties;
	}

	public DynamicObjectType getParent() {
		return parent;
	}

	public void setParent(DynamicObjectType parent) {
		this.parent = parent;
	}
}
