/*
 * Checks how DataTranferServiceConfig picks a handler for each entity, how the getNumber that
 * JsonHandler inherits chooses between the number and billno fields, and the texts of the
 * ImportStatus values.
 */
package kd.bos.isc.service.dts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;
import kd.bos.isc.example.DtsExample.JsonHandler;
import kd.bos.isc.service.dts.bean.ImportStatus;

public class ConfigTest {
	@Test
	public void laterHandlerWinsAndOtherEntitiesGetAFallback() {
		JsonHandler first = new JsonHandler("a");
		JsonHandler later = new JsonHandler("a");
		DataTranferServiceConfig cfg = new DataTranferServiceConfig(o -> true, Arrays.asList(first, later));
		// When two handlers name the same entity, the one listed later is returned.
		assertSame(later, cfg.getHandler("a"));
		// An entity with no handler still gets one, and its forEntity reports the name that was
		// asked for.
		assertEquals("b", cfg.getHandler("b").forEntity());
	}

	@Test
	public void numberComesFromNumberThenBillno() {
		JsonHandler handler = new JsonHandler("x");
		DynamicObject both = new DynamicObject(new MainEntityType("x", "X", new TextProp("billno"), new TextProp("number")));
		both.set("number", "N");
		both.set("billno", "B");
		// When both fields are set, number wins over billno.
		assertEquals("N", handler.getNumber(both));
		DynamicObject bill = new DynamicObject(new MainEntityType("x", "X", new TextProp("billno")));
		bill.set("billno", "B");
		assertEquals("B", handler.getNumber(bill));
		DynamicObject neither = new DynamicObject(new MainEntityType("t_none", "无编码", new TextProp("name")));
		// With neither field present, getNumber throws, and the message names the entity's display
		// name and key.
		UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
				() -> handler.getNumber(neither));
		assertEquals("实体：无编码(t_none)不存在合适的编码字段，请重写DynamicObjectHandler中的getNumber方法", e.getMessage());
	}

	@Test
	public void statusTextsComeFromTheResources() {
		// The texts come through ResManager, and the stubbed ResManager returns the
		// default-language text it is given.
		assertEquals(Arrays.asList("成功", "失败", "忽略"), Arrays.asList(ImportStatus.SUCCESS.getDesc(),
				ImportStatus.FAILED.getDesc(), ImportStatus.IGNORED.getDesc()));
	}
}
