package kd.bos.isc.service.dts;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * afterSave is called once per entity, after all lines are processed, with only the objects whose
 * save did not throw.
 */
public interface ImportFeature {
	/**
	 * 保存单据
	 * 
	 * @param obj
	 * @param isNew
	 * @param externInfo
	 */
	void save(DynamicObject obj, boolean isNew, Map<String, Object> externInfo);

	/**
	 * 单据保存后可能需要更新的值，如单据间相互引用的字段的更新
	 * 
	 * @param successObjs
	 */
	void afterSave(List<DynamicObject> successObjs);
}
