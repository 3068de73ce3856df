/*
 * Runs doImport over lines that either come from an export or are built by line().
 * RecordingHandler logs each save and afterSave into calls and keeps the externInfo last passed to
 * save. Each test starts from an empty store, and statuses() flattens the responses into number
 * and status pairs in order. The tests cover a round trip into an emptied store, references that
 * already exist, a failing save, an entity with no handler, and lines that stop the import.
 */
package kd.bos.isc.service.dts;

import static kd.bos.isc.example.DtsExample.BILL;
import static kd.bos.isc.example.DtsExample.MATERIAL;
import static kd.bos.isc.example.DtsExample.newObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.isc.example.DtsExample;
import kd.bos.isc.example.DtsExample.JsonHandler;
import kd.bos.isc.service.dts.bean.ImportResponse;
import kd.bos.isc.service.dts.bean.IscDtsSymbol;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ImportTest {
	final List<String> calls = new ArrayList<>();
	Map<String, Object> externSeen;

	class RecordingHandler extends JsonHandler {
		RecordingHandler(String entity) {
			super(entity);
		}

		@Override
		public void save(DynamicObject obj, boolean isNew, Map<String, Object> externInfo) {
			// A bill numbered BAD fails before anything is recorded. The exception's cause has a
			// null message, which lets the test check the two-line cascade message.
			if ("BAD".equals(obj.get("billno"))) {
				throw new IllegalStateException("save failed", new IllegalArgumentException());
			}
			// Only a save that gets past the BAD check records externInfo.
			externSeen = externInfo;
			calls.add("save " + obj.getPkValue() + (isNew ? " new" : ""));
			super.save(obj, isNew, externInfo);
		}

		@Override
		public void afterSave(List<DynamicObject> successObjs) {
			StringBuilder sb = new StringBuilder("afterSave " + forEntity());
			successObjs.forEach(o -> sb.append(' ').append(o.getPkValue()));
			calls.add(sb.toString());
		}
	}

	/**
	 * JUnit builds a new test instance for every test, so calls and externSeen start out empty
	 * each time.
	 */
	final DataTranferService service = new DataTranferService(new DataTranferServiceConfig(o -> true,
			Arrays.asList(new RecordingHandler(MATERIAL.getName()), new RecordingHandler(BILL.getName()))));

	@Before
	public void clearStore() {
		BusinessDataServiceHelper.STORE.clear();
	}

	static String line(String entity, Object id, boolean isRef, String json) {
		// The number is always "N" followed by the id and the title is always "T". Each line ends
		// with a newline.
		return new IscDtsSymbol(id, "N" + id, entity, "T", isRef).toJson() + "@ISC@" + json + "\n";
	}

	static String statuses(List<ImportResponse> responses) {
		StringBuilder sb = new StringBuilder();
		for (ImportResponse r : responses) {
			sb.append(r.getNumber()).append(' ').append(r.getStatus()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void importSavesExportedObjectsIntoAnotherStore() throws IOException {
		StringWriter writer = new StringWriter();
		DtsExample.service().doExport(DtsExample.saveSamples(), writer);
		// The store is emptied between export and import, so every imported object counts as new.
		BusinessDataServiceHelper.STORE.clear();
		List<ImportResponse> responses = service.doImport(new StringReader(writer.toString()));
		// Responses follow the file's order: material, bill, material, bill.
		assertEquals("M001 SUCCESS PO-001 SUCCESS M002 SUCCESS PO-002 SUCCESS", statuses(responses));
		ImportResponse bill = responses.get(1);
		// The id is compared with Integer 101, the type Jackson gives for a small number.
		assertEquals(Arrays.asList("demo_bill", "采购单", 101), Arrays.asList(bill.getEntityName(),
				bill.getEntityTitle(), bill.getId()));
		DynamicObject saved = BusinessDataServiceHelper.loadSingle(101L, "demo_bill");
		// The bill's material is loaded from the new store, so it has its full fields.
		assertEquals("螺丝", ((DynamicObject) saved.get("material")).get("name"));
		// afterSave runs once per entity after all the saves, listing that entity's successes in
		// file order.
		assertEquals(Arrays.asList("save 1 new", "save 101 new", "save 2 new", "save 102 new",
				"afterSave demo_material 1 2", "afterSave demo_bill 101 102"), calls);
	}

	@Test
	public void existingReferencesAreIgnoredAndExistingObjectsUpdated() throws IOException {
		DynamicObject m1 = newObject(MATERIAL, 1L, "M1", "old");
		newObject(BILL, 7L, "B7", "old", m1);
		String lines = line("demo_material", 1, true, "{\"id\":1}") + line("demo_material", 2, true, "{\"id\":2}")
				+ line("demo_bill", 7, false, "{\"id\":7,\"billno\":\"B7\",\"name\":\"new\",\"material\":2}")
				+ line("demo_bill", 8, false, "{\"id\":8}");
		List<ImportResponse> responses = service.doImport(new StringReader(lines));
		assertEquals("N1 IGNORED N2 SUCCESS N7 SUCCESS N8 SUCCESS", statuses(responses));
		assertEquals(Arrays.asList("save 2 new", "save 7", "save 8 new", "afterSave demo_material 2",
				"afterSave demo_bill 7 8"), calls);
		// The existing bill is overwritten with the name from the line.
		assertEquals("new", BusinessDataServiceHelper.loadSingle(7L, "demo_bill").get("name"));
	}

	@Test
	public void failedSaveIsReportedAndTheNextLinesGoOn() throws IOException {
		Map<String, Object> externInfo = Collections.singletonMap("k", "v");
		String lines = line("demo_bill", 1, false, "{\"id\":1,\"billno\":\"BAD\"}") + line("demo_bill", 2, false, "{\"id\":2}");
		// externInfo is handed to save unchanged, so it is the same instance.
		List<ImportResponse> responses = service.doImport(new StringReader(lines), externInfo);
		assertEquals("N1 FAILED N2 SUCCESS", statuses(responses));
		// The message holds the exception's message, then its cause's class name on the next line,
		// because the cause has no message.
		assertEquals("save failed\njava.lang.IllegalArgumentException", responses.get(0).getMessage());
		assertTrue(responses.get(0).getErr() instanceof IllegalStateException);
		assertSame(externInfo, externSeen);
		// The failed line is neither recorded nor passed to afterSave, and the line after it is
		// still imported.
		assertEquals(Arrays.asList("save 2 new", "afterSave demo_bill 2"), calls);
	}

	@Test
	public void anEntityWithoutAHandlerFailsOnlyItsLine() throws IOException {
		DataTranferService billsOnly = new DataTranferService(new DataTranferServiceConfig(o -> true,
				Collections.singletonList(new RecordingHandler(BILL.getName()))));
		// The material line fails because no handler is registered for its entity, while the bill
		// line is imported normally.
		String lines = line("demo_material", 1, true, "null") + line("demo_bill", 2, false, "{\"id\":2}");
		List<ImportResponse> responses = billsOnly.doImport(new StringReader(lines));
		assertEquals("N1 FAILED N2 SUCCESS", statuses(responses));
		assertEquals("实体demo_material未注册DynamicObjectHandler，无法导入。", responses.get(0).getMessage());
		assertEquals(Arrays.asList("save 2 new", "afterSave demo_bill 2"), calls);
	}

	@Test
	public void badLinesAbortTheImport() {
		// The first input has no separator at all. The second is a valid line followed by an empty
		// one, and the empty line has no separator.
		for (String lines : Arrays.asList("{}\n", line("demo_bill", 1, false, "{\"id\":1}") + "\n")) {
			IscBizException e = assertThrows(IscBizException.class, () -> service.doImport(new StringReader(lines)));
			assertEquals("传入的字符串不合法，未包含集成特殊分隔符", e.getMessage());
		}
		// The valid line was saved before the empty line aborted the import, and afterSave never
		// ran. calls collects entries across both inputs.
		assertEquals(Collections.singletonList("save 1 new"), calls);
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> service.doImport(new StringReader(line("demo_bill", "abc", false, "{}"))));
		assertTrue(e.getMessage(), e.getMessage().startsWith("无法将属性id的值abc转换为"));
	}
}
