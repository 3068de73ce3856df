/*
 * Exercises doExport over a node entity that refers to itself through parent and other, and owns
 * an entry of ROWS whose rows refer to nodes through item and skip. Each export is split into
 * lines, and the JSON before the @ISC@ separator is read back as an IscDtsSymbol, so the tests
 * compare the order of numbers and which lines are references. The anonymous handler records
 * beforeExport calls, excludes other and rows.skip, and supplies extra references only for N1. The
 * store is emptied before each test.
 */
package kd.bos.isc.service.dts;

import static kd.bos.isc.example.DtsExample.newObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.isc.example.DtsExample;
import kd.bos.isc.example.DtsExample.JsonHandler;
import kd.bos.isc.service.dts.bean.IscDtsSymbol;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ExportTest {
	static final MainEntityType NODE = new MainEntityType("t_node", "节点", new LongProp("id"), new TextProp("number"));
	static final DynamicObjectType ROWS = new DynamicObjectType("rows", "行", new BasedataProp("item", NODE),
			new BasedataProp("skip", NODE));

	static {
		// These properties point back at NODE itself, so they can only be added once NODE exists.
		NODE.getProperties().add(new BasedataProp("parent", NODE));
		NODE.getProperties().add(new BasedataProp("other", NODE));
		// This plain property holds the node's entry rows as a DynamicObjectCollection.
		NODE.getProperties().add(new DynamicProperty("rows"));
		// Giving ROWS the parent NODE marks it as an entry owned by NODE.
		ROWS.setParent(NODE);
		EntityMetadataCache.register(NODE);
	}

	final List<DynamicObject> beforeExported = new ArrayList<>();
	final Set<String> rejected = new HashSet<>();
	/**
	 * Tests replace this before exporting to supply the extra references for N1.
	 */
	List<DynamicObject> inDirectRefs = Collections.emptyList();
	final JsonHandler handler = new JsonHandler("t_node") {
		@Override
		public void beforeExport(DynamicObject obj) {
			beforeExported.add(obj);
		}

		@Override
		public Set<String> excludedFields() {
			// An entry field is named by the entry, a dot, and then the field.
			return new HashSet<>(Arrays.asList("other", "rows.skip"));
		}

		@Override
		public List<DynamicObject> getInDirectRefs(DynamicObject o) {
			// Every node other than N1 gets null, which means it has no extra references.
			return "N1".equals(o.get("number")) ? inDirectRefs : null;
		}
	};

	@Before
	public void clearStore() {
		BusinessDataServiceHelper.STORE.clear();
	}

	static DynamicObject node(long id, DynamicObject parent) {
		return newObject(NODE, id, "N" + id, parent);
	}

	/** The lines of the export, each as its symbol. */
	List<IscDtsSymbol> export(DataTranferService service, DynamicObject... objects) throws IOException {
		StringWriter writer = new StringWriter();
		service.doExport(Arrays.asList(objects), writer);
		List<IscDtsSymbol> symbols = new ArrayList<>();
		for (String line : writer.toString().split("\n")) {
			// Only the symbol part before the separator is kept. The object JSON after it is
			// dropped.
			symbols.add(new IscDtsSymbol(line.split("@ISC@")[0]));
		}
		return symbols;
	}

	List<IscDtsSymbol> exportNodes(DynamicObject... objects) throws IOException {
		// The filter turns away any object whose number is in rejected.
		return export(new DataTranferService(new DataTranferServiceConfig(o -> !rejected.contains(o.get("number")),
				Collections.singletonList(handler))), objects);
	}

	static String numbers(List<IscDtsSymbol> symbols) {
		StringBuilder sb = new StringBuilder();
		for (IscDtsSymbol s : symbols) {
			// Gives output such as "N3(ref) N2(ref) N1".
			sb.append(s.getNumber()).append(s.isRef() ? "(ref) " : " ");
		}
		return sb.toString().trim();
	}

	@Test
	public void exportWritesEachBillAfterWhatItReferences() throws IOException {
		List<DynamicObject> bills = DtsExample.saveSamples();
		StringWriter writer = new StringWriter();
		DtsExample.service().doExport(bills, writer);
		String[] lines = writer.toString().split("\n", -1);
		// Two bills, each preceded by its material, make four lines. Splitting with limit -1 keeps
		// the empty piece after the final newline, so there are five elements.
		assertEquals(5, lines.length);
		assertEquals("", lines[4]);
		assertEquals("{\"entityName\":\"demo_material\",\"entityTitle\":\"物料\",\"id\":1,\"number\":\"M001\",\"isRef\":true}"
				+ "@ISC@{\"id\":1,\"number\":\"M001\",\"name\":\"螺丝\"}", lines[0]);
		assertEquals("{\"entityName\":\"demo_bill\",\"entityTitle\":\"采购单\",\"id\":101,\"number\":\"PO-001\",\"isRef\":false}"
				+ "@ISC@{\"id\":101,\"billno\":\"PO-001\",\"name\":\"螺丝采购\",\"material\":1}", lines[1]);
		// Exporting only the second bill gives its material and then the bill itself.
		assertEquals("M002(ref) PO-002", numbers(export(DtsExample.service(), bills.get(1))));
	}

	@Test
	public void referencesAreReloadedAndFollowedInTurn() throws IOException {
		node(2, node(3, null));
		DynamicObject stale = new DynamicObject(NODE);
		stale.set("id", 2L);
		// The object passed as N1's parent holds nothing but id 2, yet N3 still appears.
		// References are therefore reloaded from the store by id and followed from there, and the
		// deepest one is written first.
		assertEquals("N3(ref) N2(ref) N1", numbers(exportNodes(node(1, stale))));
	}

	@Test
	public void circularReferenceIsRefused() {
		DynamicObject n1 = node(1, null);
		// N1 and N2 now point at each other. The error groups the numbers involved under the
		// entity's display name.
		n1.set("parent", node(2, n1));
		IscBizException e = assertThrows(IscBizException.class, () -> exportNodes(n1));
		assertEquals("单据之间存在循环引用关系，不能导出！涉及的单据有：{节点=[N1, N2]}", e.getMessage());
	}

	@Test
	public void rejectedAndExcludedReferencesAreNotFollowed() throws IOException {
		// N2 is rejected, so N3, which is reached only through N2, is dropped too.
		rejected.add("N2");
		DynamicObject n1 = node(1, node(2, node(3, null)));
		n1.set("other", node(4, null));
		DynamicObjectCollection rows = new DynamicObjectCollection(ROWS);
		DynamicObject row = new DynamicObject(ROWS);
		row.set("item", node(5, null));
		row.set("skip", node(6, null));
		rows.add(row);
		n1.set("rows", rows);
		// N4 is reached only through the excluded field other, and N6 only through rows.skip, so
		// both are missing. N5 is reached through a row's item and is written.
		assertEquals("N5(ref) N1", numbers(exportNodes(n1)));
	}

	@Test
	public void inDirectRefsComeFirstAndOnlyChosenObjectsGetBeforeExport() throws IOException {
		DynamicObject n1 = node(1, node(2, null));
		DynamicObject n7 = node(7, null);
		inDirectRefs = Collections.singletonList(node(9, null));
		// N1's extra reference N9 comes ahead of its direct reference N2. N7 follows N1 in the
		// order the objects were passed.
		assertEquals("N9(ref) N2(ref) N1 N7", numbers(exportNodes(n1, n7)));
		// beforeExport runs only on the objects passed in, never on the references written before
		// them.
		assertEquals(Arrays.asList(n1, n7), beforeExported);
	}
}
