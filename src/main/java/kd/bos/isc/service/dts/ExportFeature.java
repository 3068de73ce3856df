package kd.bos.isc.service.dts;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface ExportFeature {
	/**
	 * 导出单据前调用
	 * 
	 * @param obj
	 */
	void beforeExport(DynamicObject obj);

	/**
	 * @return 不需要导出的字段
	 */
	default Set<String> excludedFields() {
		return Collections.emptySet();
	}

	/**
	 * 判断是否需要剔除此字段
	 * 
	 * @param field
	 */
	default boolean shouldIgnoreField(String field) {
		// Entry fields are checked as "entryName.field", so excludedFields must list them in that
		// form.
		return excludedFields().contains(field);
	}

	/**
	 * 返回间接引用的单据列表
	 * <p>
	 * 操作对象不直接引用，但导出时需要特殊插入顺序的对象请重写此方法
	 * </p>
	 * 
	 * @param o
	 */
	default List<DynamicObject> getInDirectRefs(DynamicObject o) {
		return Collections.emptyList();
	}
}
