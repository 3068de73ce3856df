/*
 * Reads the whole input into lines first, then handles each line in order. It splits off the
 * header symbol, checks whether the object already exists, and either ignores it or saves it
 * through the entity's handler, producing one response per line. Only after every line is
 * processed does it call afterSave once per entity with the objects that saved. A line without the
 * separator aborts the whole import before afterSave, because the check runs outside the per-line
 * catch; save failures instead become error responses, and processing continues.
 */
package kd.bos.isc.service.dts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.isc.service.dts.bean.ImportResponse;
import kd.bos.isc.service.dts.bean.ImportStatus;
import kd.bos.isc.service.dts.bean.IscDtsSymbol;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class ImportService {
	private DataTranferServiceConfig cfg;

	ImportService(DataTranferServiceConfig cfg) {
		this.cfg = cfg;
	}

	List<ImportResponse> doImport(Reader reader, Map<String, Object> externInfo) throws IOException {
		List<String> dts = readDts(reader);
		List<ImportResponse> responses = new ArrayList<>(dts.size());
		List<DynamicObject> successObjs = new ArrayList<>(dts.size());
		for (String dt : dts) {
			// This throws straight out of doImport, so earlier lines stay saved but their
			// afterSave never runs.
			checkValid(dt);
			// The part before the separator is the header JSON (id, number, entity, ref flag) and
			// the part after it is the handler's object JSON.
			String[] split = dt.split(IscDtsSymbol.SPLIT_TAG);
			IscDtsSymbol iscSymbol = new IscDtsSymbol(split[0]);
			responses.add(innerSaveObject(successObjs, iscSymbol, split[1], externInfo));
		}
		afterSave(successObjs);
		return responses;
	}

	/**
	 * A dependency (ref flag set) that already exists is skipped. An existing object that is not a
	 * reference is saved again with isNew false, as an update. Any Throwable from jsonToObject or
	 * save becomes a failure response, and that object is not added to successObjs.
	 */
	private ImportResponse innerSaveObject(List<DynamicObject> successObjs, IscDtsSymbol iscSymbol, String dataJsonStr,
			Map<String, Object> externInfo) {
		boolean isExisted = isExisted(iscSymbol.getId(), iscSymbol.getEntityName());
		if (iscSymbol.isRef() && isExisted) {
			return new ImportResponse(ImportStatus.IGNORED, iscSymbol);
		}
		try {
			successObjs.add(saveObject(iscSymbol.getEntityName(), dataJsonStr, isExisted, externInfo));
			return new ImportResponse(iscSymbol);
		} catch (Throwable e) {
			return new ImportResponse(e, iscSymbol);
		}
	}

	/**
	 * The header id is first converted to the type of the entity's "id" property, so the query
	 * compares against the stored key type and not the raw value parsed from JSON.
	 */
	private boolean isExisted(Object id, String entityName) {
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
		Object newVal = cast(entityType, "id", id);
		QFilter qFilter = new QFilter("id", "=", newVal);
		return QueryServiceHelper.exists(entityName, new QFilter[] { qFilter });
	}

	private List<String> readDts(Reader reader) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(reader);
		List<String> dts = new ArrayList<>(16);
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			dts.add(line);
		}
		return dts;
	}

	/**
	 * With the fallback handler, jsonToObject throws, so an entity without a registered handler
	 * can never be saved here.
	 */
	private DynamicObject saveObject(String entityName, String dataStr, boolean isExisted,
			Map<String, Object> externInfo) {
		DynamicObjectHandler handler = this.cfg.getHandler(entityName);
		DynamicObject object = handler.jsonToObject(dataStr);
		handler.save(object, !isExisted, externInfo);
		return object;
	}

	private void afterSave(List<DynamicObject> successObjs) {
		Map<String, List<DynamicObject>> objectMap = groupByEntityName(successObjs);
		for (Map.Entry<String, List<DynamicObject>> entry : objectMap.entrySet()) {
			this.cfg.getHandler(entry.getKey()).afterSave(entry.getValue());
		}
	}

	/**
	 * LinkedHashMap keeps entities in the order their first saved object appeared. For example,
	 * saved objects of entities A, B, A give afterSave(A:[1st,3rd]) and then afterSave(B:[2nd]).
	 */
	private Map<String, List<DynamicObject>> groupByEntityName(List<DynamicObject> successObjs) {
		Map<String, List<DynamicObject>> objectMap = new LinkedHashMap<>(successObjs.size());
		for (DynamicObject successObj : successObjs) {
			String entityName = successObj.getDataEntityType().getName();
			List<DynamicObject> objectList = objectMap.computeIfAbsent(entityName,
					(key) -> new ArrayList<>());
			objectList.add(successObj);
		}
		return objectMap;
	}

	private void check(OperationResult rs) {
		if (!rs.isSuccess()) {
			StringBuilder sb = new StringBuilder();
			for (IOperateInfo op : rs.getAllErrorOrValidateInfo()) {
				if (sb.length() > 0) {
					sb.append("\r\n");
				}
				sb.append(op.getTitle()).append(' ').append(op.getMessage());
			}
			if (sb.length() == 0) {
				throw new IscBizException(rs.getMessage());
			}
			throw new IscBizException(sb.toString());
		}
	}

	private void checkValid(String line) {
		if (!line.contains(IscDtsSymbol.SPLIT_TAG)) {
			throw new IscBizException(
					ResManager.loadKDString("传入的字符串不合法，未包含集成特殊分隔符", "ImportService_0", "bos-isc-service"));
		}
	}

	/**
	 * A null value stays null, so no property lookup happens.
	 */
	private Object cast(EntityType entityType, String field, Object oldValue) {
		if (oldValue == null) {
			return null;
		}
		return castSingleValue(entityType, field, oldValue);
	}

	/**
	 * A base-data reference is converted as its referenced id property. For multi-language text
	 * given as a map, the value under the current language name is taken. Otherwise the conversion
	 * is chosen by property type. A varchar whose conversion yields null falls through, any other
	 * non-text property keeps the value unchanged, and text becomes its toString. A failure is
	 * rethrown naming the field, the value and the property class.
	 */
	private Object castSingleValue(EntityType entityType, String field, Object oldValue) {
		DynamicProperty property = getProperty(entityType, field);
		if (property instanceof BasedataProp) {
			property = ((BasedataProp) property).getRefIdProp();
		}
		Object s = null;
		try {
			if (oldValue == null) {
				return null;
			}
			if ((property instanceof MuliLangTextProp) && (oldValue instanceof Map)) {
				return ((Map) oldValue).get(Lang.get().name());
			}
			if (property instanceof DateTimeProp) {
				return D.t(oldValue);
			}
			if ((property instanceof LongProp) || (property instanceof BigIntProp)) {
				return D.l(oldValue);
			}
			if (property instanceof IntegerProp) {
				return D.i(oldValue);
			}
			if (property instanceof BooleanProp) {
				return D.x(oldValue);
			}
			if ((property instanceof VarcharProp) && (s = D.s(oldValue)) != null) {
				return s;
			}
			if (!(property instanceof TextProp)) {
				return oldValue;
			}
			return oldValue.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(String.format(ResManager.loadKDString(
					"无法将属性%1$s的值%2$s转换为%3$s类型。", "ImportService_8", "bos-isc-service"), field, oldValue, property.getClass()), e);
		}
	}

	/**
	 * A dotted path such as "ref.name" resolves "ref" on this entity, which must be a base-data
	 * property, and then resolves "name" on the referenced entity type, recursing for deeper
	 * paths. A dotted path through any other property type throws.
	 */
	private DynamicProperty getProperty(EntityType entityType, String field) {
		int index = field.indexOf('.');
		if (index < 0) {
			return entityType.getProperty(field);
		}
		DynamicProperty property = entityType.getProperty(field.substring(0, index));
		if (property instanceof BasedataProp) {
			String name = ((BasedataProp) property).getComplexType().getName();
			MainEntityType type = EntityMetadataCache.getDataEntityType(name);
			return getProperty(type, field.substring(index + 1));
		}
		throw new IllegalArgumentException(String.format(ResManager.loadKDString(
				"只支持引用类型属性过滤, 不支持%1$s的属性%2$s作为过滤条件。", "ImportService_9", "bos-isc-service"), entityType.getName(),
				property.getName()));
	}
}
