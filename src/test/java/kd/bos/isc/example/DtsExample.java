/*
 * Builds a DataTranferService over two registered entity types, a material and a bill that
 * references one, and gives each type a JsonHandler. main either saves sample objects through
 * newObject and exports the bills to a UTF-8 file, then echoes the file, or reads such a file back
 * through doImport and prints one line per response. The static block has to run before any
 * handler reads metadata, because jsonToObject looks each type up by name in EntityMetadataCache.
 */
package kd.bos.isc.example;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.isc.service.dts.DataTranferService;
import kd.bos.isc.service.dts.DataTranferServiceConfig;
import kd.bos.isc.service.dts.DynamicObjectHandler;
import kd.bos.isc.service.dts.bean.ImportResponse;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.misc.Json;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Moves purchase bills, with the materials they reference, from one store to another.
 * <p>
 * {@code export FILE} saves sample objects and exports the bills to FILE; {@code import FILE}
 * imports FILE into the empty store of a new process.
 * </p>
 */
public class DtsExample {
	public static final MainEntityType MATERIAL = new MainEntityType("demo_material", "物料", new LongProp("id"),
			new TextProp("number"), new TextProp("name"));
	public static final MainEntityType BILL = new MainEntityType("demo_bill", "采购单", new LongProp("id"),
			new TextProp("billno"), new TextProp("name"), new BasedataProp("material", MATERIAL));

	static {
		// jsonToObject finds its type by name, and looking up a name that was never registered
		// throws, so both types are registered here.
		EntityMetadataCache.register(MATERIAL);
		EntityMetadataCache.register(BILL);
	}

	/**
	 * Writes an object's fields as JSON, a reference as its id, and reads a reference back from
	 * the store.
	 */
	public static class JsonHandler implements DynamicObjectHandler {
		/**
		 * The entity name this handler serves; forEntity returns it and jsonToObject uses it to
		 * look up the type.
		 */
		private final String entity;

		public JsonHandler(String entity) {
			this.entity = entity;
		}

		@Override
		public String forEntity() {
			return entity;
		}

		@Override
		public String objectToJson(DynamicObject object) {
			// A LinkedHashMap keeps the type's property order, so a bill is written as id, billno,
			// name, material.
			Map<String, Object> map = new LinkedHashMap<>();
			for (DynamicProperty prop : object.getDataEntityType().getProperties()) {
				Object value = object.get(prop);
				if (value instanceof DynamicObject) {
					// A reference is written as its primary key, so a bill pointing at material 1
					// gets "material":1.
					value = ((DynamicObject) value).getPkValue();
				}
				// Entry rows are left out of the JSON altogether, so an object's entries are not
				// carried by this handler.
				if (!(value instanceof DynamicObjectCollection)) {
					map.put(prop.getName(), value);
				}
			}
			return Json.toString(map);
		}

		@Override
		public DynamicObject jsonToObject(String json) {
			// The body must be a JSON object, which Json.toObject returns as a Map.
			Map<?, ?> map = (Map<?, ?>) Json.toObject(json);
			MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
			DynamicObject object = new DynamicObject(type);
			for (DynamicProperty prop : type.getProperties()) {
				// A field missing from the JSON is set to null.
				Object value = map.get(prop.getName());
				if (prop instanceof BasedataProp) {
					// A reference is rebuilt by loading the object with that id from the current
					// store. The referenced object therefore has to be imported first, which is
					// why exports put each reference ahead of the object that uses it. D.l turns
					// Jackson's Integer 1 into 1L.
					value = BusinessDataServiceHelper.loadSingle(D.l(value),
							((BasedataProp) prop).getComplexType().getName());
				} else if (prop instanceof LongProp) {
					// Jackson reads small numbers as Integer. Widening them to Long makes ids
					// compare equal to the Long ids that newObject stores.
					value = D.l(value);
				}
				object.set(prop.getName(), value);
			}
			return object;
		}

		@Override
		public void beforeExport(DynamicObject obj) {
		}

		@Override
		public void save(DynamicObject obj, boolean isNew, Map<String, Object> externInfo) {
			// isNew and externInfo are ignored, and every object is saved the same way.
			SaveServiceHelper.save(new DynamicObject[] { obj });
		}

		@Override
		public void afterSave(List<DynamicObject> successObjs) {
		}
	}

	public static DataTranferService service() {
		// The filter accepts every object, and there is one handler for each of the two entities.
		return new DataTranferService(new DataTranferServiceConfig(o -> true,
				Arrays.asList(new JsonHandler(MATERIAL.getName()), new JsonHandler(BILL.getName()))));
	}

	/**
	 * Creates an object with the values in the order of its type's properties, and saves it.
	 */
	public static DynamicObject newObject(MainEntityType type, Object... values) {
		DynamicObject object = new DynamicObject(type);
		// Values map onto properties by position. For BILL the order is id, billno, name,
		// material. Passing more values than the type has properties throws from get(i).
		for (int i = 0; i < values.length; i++) {
			object.set(type.getProperties().get(i).getName(), values[i]);
		}
		SaveServiceHelper.save(new DynamicObject[] { object });
		return object;
	}

	/**
	 * Saves three materials and two bills, and gives the bills.
	 */
	public static List<DynamicObject> saveSamples() {
		DynamicObject screw = newObject(MATERIAL, 1L, "M001", "螺丝");
		DynamicObject nut = newObject(MATERIAL, 2L, "M002", "螺母");
		// This third material is saved but no bill references it, so exporting the bills leaves it
		// out.
		newObject(MATERIAL, 3L, "M003", "垫片");
		return Arrays.asList(newObject(BILL, 101L, "PO-001", "螺丝采购", screw),
				newObject(BILL, 102L, "PO-002", "螺母采购", nut));
	}

	public static void main(String[] args) throws Exception {
		// With no file argument the path is empty, but it is only used in the two branches that
		// require exactly two arguments.
		Path file = Paths.get(args.length > 1 ? args[1] : "");
		if (args.length == 2 && "export".equals(args[0])) {
			try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				service().doExport(saveSamples(), writer);
			}
			Files.readAllLines(file, StandardCharsets.UTF_8).forEach(System.out::println);
		} else if (args.length == 2 && "import".equals(args[0])) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				for (ImportResponse r : service().doImport(reader)) {
					// Prints the status name, its localized text, the entity, the number and, when
					// there is one, the message.
					System.out.println(r.getStatus() + " " + r.getStatus().getDesc() + " " + r.getEntityName() + " "
							+ r.getNumber() + (r.getMessage() == null ? "" : " " + r.getMessage()));
				}
			}
		} else {
			System.err.println("usage: DtsExample export|import FILE");
			// Exit code 2 marks a usage error.
			System.exit(2);
		}
	}
}
