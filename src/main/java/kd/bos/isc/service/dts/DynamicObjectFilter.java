/*
 * Decides which referenced objects the export follows; it is not applied to the objects passed
 * directly to export.
 */
package kd.bos.isc.service.dts;

import kd.bos.dataentity.entity.DynamicObject;

public interface DynamicObjectFilter {
	boolean isValid(DynamicObject object);
}
