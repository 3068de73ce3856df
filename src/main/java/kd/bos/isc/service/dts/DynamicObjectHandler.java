/*
 * A per-entity plug-in that turns an object into a single JSON string and back, and adds the
 * import and export hooks. Its getNumber supplies the business number written into each exported
 * record's header and listed in the circular-reference error.
 */
package kd.bos.isc.service.dts;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;

public interface DynamicObjectHandler extends ImportFeature, ExportFeature {
	String forEntity();

	String objectToJson(DynamicObject object);

	DynamicObject jsonToObject(String json);

	/**
	 * Tries the "number" property first and then "billno", so an entity that has both exports its
	 * "number". An entity with neither makes export throw unless its handler overrides this.
	 */
	default String getNumber(DynamicObject object) {
		IDataEntityType dataEntityType = object.getDataEntityType();
		DataEntityPropertyCollection properties = dataEntityType.getProperties();
		if (properties.containsKey("number")) {
			return object.getString("number");
		}
		if (properties.containsKey("billno")) {
			return object.getString("billno");
		}
		throw new UnsupportedOperationException(String.format(ResManager.loadKDString("实体：%1$s(%2$s)不存在合适的编码字段，请重写DynamicObjectHandler中的getNumber方法", "DynamicObjectHandler_2", "bos-isc-service"), dataEntityType.getDisplayName(), dataEntityType.getName()));
	}
}
