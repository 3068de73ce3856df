/*
 * Holds the filter that export applies to referenced objects, and the per-entity handlers that
 * export and import both look up by entity name. Entities without a registered handler get the
 * nested fallback class.
 */
package kd.bos.isc.service.dts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.except.IscBizException;

public class DataTranferServiceConfig {
	private DynamicObjectFilter filter;
	private Map<String, DynamicObjectHandler> handlers;

	/**
	 * Handlers are keyed by their own forEntity value, so if two handlers name the same entity,
	 * the one later in the list replaces the earlier one.
	 */
	public DataTranferServiceConfig(DynamicObjectFilter filter, List<DynamicObjectHandler> handlers) {
		this.handlers = new HashMap<>();
		this.filter = filter;
		for (DynamicObjectHandler h : handlers) {
			this.handlers.put(h.forEntity(), h);
		}
	}

	public DynamicObjectFilter getFilter() {
		return filter;
	}

	/**
	 * Never returns null: an entity with no registered handler gets a new fallback handler on
	 * every call. The fallback exports a null body and fails the import of its lines.
	 */
	public DynamicObjectHandler getHandler(String entity) {
		DynamicObjectHandler h = this.handlers.get(entity);
		return h != null ? h : new DefaultDynamicObjectHandler(entity);
	}

	final static class DefaultDynamicObjectHandler implements DynamicObjectHandler {
		private final String entity;

		private DefaultDynamicObjectHandler(String entity) {
			this.entity = entity;
		}

		@Override
		public String forEntity() {
			return entity;
		}

		@Override
		public String objectToJson(DynamicObject object) {
			// Because the export writes header, tag and this result by string concatenation, an
			// unregistered entity's line ends with the literal text "null".
			return null;
		}

		@Override
		public DynamicObject jsonToObject(String json) {
			// ImportService catches this per line, so the line gets a failed response while the
			// rest of the input is still imported.
			throw new IscBizException(String.format(ResManager.loadKDString("实体%s未注册DynamicObjectHandler，无法导入。",
					"DataTranferServiceConfig_0", "bos-isc-service"), entity));
		}

		@Override
		public void beforeExport(DynamicObject obj) {
		}

		@Override
		public void save(DynamicObject obj, boolean isNew, Map<String, Object> externInfo) {
		}

		@Override
		public void afterSave(List<DynamicObject> batch) {
		}
	}

}
