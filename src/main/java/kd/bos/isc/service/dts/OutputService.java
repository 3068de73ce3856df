/*
 * Builds a dependency graph from the given objects by following their reference fields, entry-row
 * references and the handler-declared indirect references that pass the filter. Each referenced
 * object is reloaded by primary key before it is added. The graph is sorted, an error is thrown if
 * objects are left out (a circular reference), and one line per object is written: header symbol
 * JSON, the separator, then the handler's object JSON. The header flags every object that was not
 * among the inputs as a reference, which import skips when it already exists.
 */
package kd.bos.isc.service.dts;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.service.dts.bean.IscDtsSymbol;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.g.Graph;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class OutputService {
	private DataTranferServiceConfig cfg;

	OutputService(DataTranferServiceConfig cfg) {
		this.cfg = cfg;
	}

	void doExport(List<DynamicObject> objects, Writer writer) throws IOException {
		List<DynamicObject> list = loadObjectsAndDependencies(objects);
		// Input keys are collected so that only objects reached as dependencies get the reference
		// flag. For example, an exported bill that points to another record gives the bill false
		// and that record true.
		Set<Object> originPks = getOriginPks(objects);
		for (DynamicObject o : list) {
			IDataEntityType dataEntityType = o.getDataEntityType();
			DynamicObjectHandler handler = this.cfg.getHandler(dataEntityType.getName());
			IscDtsSymbol iscDtsSymbol = new IscDtsSymbol(o.getPkValue(), handler.getNumber(o),
					dataEntityType.getName(), dataEntityType.getDisplayName().getLocaleValue(),
					!originPks.contains(getKey(o)));
			String objJson = handler.objectToJson(o);
			writer.write(iscDtsSymbol.toJson() + IscDtsSymbol.SPLIT_TAG + objJson);
			// Import splits records on line breaks, so objectToJson must not emit raw line breaks.
			writer.write('\n');
		}
	}

	private Set<Object> getOriginPks(List<DynamicObject> objects) {
		Set<Object> originPks = new HashSet<>(objects.size());
		for (DynamicObject object : objects) {
			originPks.add(getKey(object));
		}
		return originPks;
	}

	/**
	 * beforeExport runs only on the input objects, and it runs before their references are walked,
	 * so changes it makes affect which references get followed. Dependencies are not passed to it.
	 */
	private List<DynamicObject> loadObjectsAndDependencies(List<DynamicObject> objects) {
		Graph<DynamicObject> g = new Graph<>();
		for (DynamicObject o : objects) {
			DynamicObjectHandler handler = this.cfg.getHandler(o.getDynamicObjectType().getName());
			handler.beforeExport(o);
			append(g, o);
		}
		List<DynamicObject> list = g.topSort();
		// The sort returns fewer objects than the graph holds when references form a cycle, and
		// those missing objects are what the error lists.
		if (list.size() != g.getNodeCount()) {
			Map<String, List<String>> bills = getCrossRefs(g, list);
			throw new IscBizException(String.format(
					ResManager.loadKDString("单据之间存在循环引用关系，不能导出！涉及的单据有：%s", "OutputService_1", "bos-isc-service"), bills));
		}
		return list;
	}

	/**
	 * A node is expanded only the first time its key is added, so an object reached by several
	 * paths is walked once. This also ends the recursion on cycles: A refers to B and B refers to
	 * A adds both edges without looping.
	 */
	private void append(Graph<DynamicObject> g, DynamicObject o) {
		boolean added = appendNode(g, o);
		if (added) {
			addInDirectRef(g, o);
			appendReference(g, o);
		}
	}

	private void addInDirectRef(Graph<DynamicObject> g, DynamicObject o) {
		String entityName = o.getDynamicObjectType().getName();
		List<DynamicObject> inDirectRefs = this.cfg.getHandler(entityName).getInDirectRefs(o);
		if (inDirectRefs != null && inDirectRefs.size() > 0) {
			String to = getKey(o);
			for (DynamicObject ref : inDirectRefs) {
				appendReference(g, to, ref);
			}
		}
	}

	/**
	 * Top-level fields are checked against the handler's ignore list by their plain name. A
	 * referenced object is reloaded by its primary key and entity name, so the graph holds a fully
	 * loaded object and not the reference copy. Entry collections go to the entry walk.
	 */
	private void appendReference(Graph<DynamicObject> g, DynamicObject o) {
		String to = getKey(o);
		DataEntityPropertyCollection collection = o.getDataEntityType().getProperties();
		String entityName = o.getDynamicObjectType().getName();
		DynamicObjectHandler handler = this.cfg.getHandler(entityName);
		for (IDataEntityProperty prop : collection) {
			String name = prop.getName();
			if (handler.shouldIgnoreField(name)) {
				continue;
			}
			Object value = o.get(prop);
			if (value instanceof DynamicObject) {
				DynamicObject old = (DynamicObject) value;
				DynamicObject newObj = BusinessDataServiceHelper.loadSingle(old.getPkValue(),
						old.getDynamicObjectType().getName());
				appendReference(g, to, newObj);
				continue;
			}
			if (value instanceof DynamicObjectCollection) {
				DynamicObjectCollection entries = (DynamicObjectCollection) value;
				appendReferenceFromEntries(g, to, entries);
			}
		}
	}

	/**
	 * Entry fields are checked against the parent entity's handler under the name
	 * "entryName.field". For example, excluding "entryentity.material" skips that column in every
	 * row. Only direct object values in each row are followed; collections inside rows are not.
	 */
	private void appendReferenceFromEntries(Graph<DynamicObject> g, String to, DynamicObjectCollection entries) {
		DynamicObjectType entryType = entries.getDynamicObjectType();
		DynamicObjectHandler parentHandler = this.cfg.getHandler(entryType.getParent().getName());
		DataEntityPropertyCollection collection = entryType.getProperties();
		for (DynamicObject e : entries) {
			for (IDataEntityProperty prop : collection) {
				if (parentHandler.shouldIgnoreField(entryType.getName() + "." + prop.getName())) {
					continue;
				}
				Object value = e.get(prop);
				if (value instanceof DynamicObject) {
					DynamicObject old = (DynamicObject) value;
					DynamicObject newObj = BusinessDataServiceHelper.loadSingle(old.getPkValue(),
							old.getDynamicObjectType().getName());
					appendReference(g, to, newObj);
				}
			}
		}
	}

	/**
	 * A null or filter-rejected reference adds neither a node nor an edge. The edge runs from the
	 * referenced object to the referring one, and it is added after the referenced object is
	 * expanded.
	 */
	private void appendReference(Graph<DynamicObject> g, String to, DynamicObject ref) {
		if (ref == null || !this.cfg.getFilter().isValid(ref)) {
			return;
		}
		String from = getKey(ref);
		if (g.contains(from, to)) {
			return;
		}
		append(g, ref);
		g.append(from, to);
	}

	/**
	 * The first object stored under a key is kept, and later objects with the same entity and pk
	 * are not added again.
	 */
	private boolean appendNode(Graph<DynamicObject> g, DynamicObject o) {
		String key = getKey(o);
		if (g.contains(key)) {
			return false;
		}
		g.appendVertex(key, o);
		return true;
	}

	/**
	 * The key joins the entity name and pk with a comma. For example, entity "e" with pk 100 gives
	 * "e,100", so equal pks in different entities stay distinct.
	 */
	private String getKey(DynamicObject o) {
		String entity = o.getDataEntityType().getName();
		String pk = o.getPkValue().toString();
		return entity + "," + pk;
	}

	private Map<String, List<String>> getCrossRefs(Graph<DynamicObject> g, List<DynamicObject> list) {
		// The nodes left after removing the sorted ones are those the sort could not place.
		Set<DynamicObject> nodes = g.getNodes();
		nodes.removeAll(list);
		Map<String, List<String>> bills = new HashMap<>();
		// Groups the objects left out of the sort by entity display name, listing each one's
		// number from its handler.
		for (DynamicObject o : nodes) {
			String type = D.s(o.getDataEntityType().getDisplayName());
			List<String> numbers = bills.computeIfAbsent(type, k -> new ArrayList<>());
			numbers.add(this.cfg.getHandler(o.getDataEntityType().getName()).getNumber(o));
		}
		return bills;
	}
}
