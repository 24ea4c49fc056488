/*
 * Checks how MaterialUtil fills units when a material is chosen, both for a form model and for a
 * plain bill, and how it finds inventory info by master id and org. The fixture gives material M1
 * base unit pcs and a purchase info with unit box created by org O2, so the unit picked depends on
 * whether the bill's org owns purchase info for the material.
 */
package kd.scm.common.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MaterialUtilTest {
	private DynamicObject pcs;
	private DynamicObject box;
	private DynamicObject org1;
	private DynamicObject org2;
	private DynamicObject material;

	@Before
	public void data() {
		ORM.clearAll();
		pcs = TestData.save("bd_measureunits", "number", "pcs");
		box = TestData.save("bd_measureunits", "number", "box");
		org1 = TestData.save("bos_org", "number", "O1");
		org2 = TestData.save("bos_org", "number", "O2");
		DynamicObject group = TestData.save("bd_materialgroup", "number", "G1");
		material = TestData.save("bd_material", "number", "M1", "group", group, "baseunit", pcs);
		// masterid is set to the material's own pk so that the purchase and inventory info saved
		// against it can be matched back to it.
		material.set("masterid", material.getPkValue());
		// M2 sits in another group, so the group lookup below must return only M1.
		TestData.save("bd_material", "number", "M2", "group", TestData.save("bd_materialgroup"));
		TestData.save("bd_materialpurchaseinfo", "masterid", material, "purchaseunit", box, "createorg", org2);
		assertEquals(Arrays.asList(material.getPkValue()), MaterialUtil.getMaterialByGroup(new Object[] { group.getPkValue() }));
	}

	@Test
	public void unitsFollowTheMaterialInTheForm() {
		FormDataModel model = new FormDataModel("pur_order");
		model.getDataEntity().set("org", org1);
		DynamicObject row = model.getEntryEntity("billentry").addNew();
		// The units are cleared first so that the asserts show values written by materialChanged.
		row.set("unit", null);
		row.set("basicunit", null);
		// 采购信息属于其他组织：带出基本单位
		MaterialUtil.materialChanged(model, "material", material, "billentry", 0);
		// On the form model, the unit fields hold the pk, not the object.
		assertEquals(pcs.getPkValue(), row.get("unit"));
		assertEquals(pcs.getPkValue(), row.get("basicunit"));
		// Once org O1 has purchase info of its own, its purchase unit box replaces the base unit.
		TestData.save("bd_materialpurchaseinfo", "masterid", material, "purchaseunit", box, "createorg", org1);
		MaterialUtil.materialChanged(model, "material", material, "billentry", 0);
		assertEquals(box.getPkValue(), row.get("unit"));

		DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("pur_order");
		bill.set("org", org2);
		DynamicObject line = bill.getDynamicObjectCollection("materialentry").addNew();
		line.set("material", material);
		// On a plain bill the unit is set as an object; org O2 owns purchase info, which gives
		// box.
		MaterialUtil.materialChanged(bill, 0);
		assertEquals("box", line.getDynamicObject("unit").getString("number"));
		// A new org O3 without purchase info falls back to the base unit pcs.
		bill.set("org", TestData.save("bos_org", "number", "O3"));
		MaterialUtil.materialChanged(bill, 0);
		assertEquals("pcs", line.getDynamicObject("unit").getString("number"));
	}

	@Test
	public void inventoryInfoByMaster() {
		TestData.save("bd_materialinventoryinfo", "masterid", material, "status", "C", "enable", "1",
				"createorg", org1, "number", "INV1");
		TestData.save("bd_materialinventoryinfo", "masterid", material, "status", "A", "enable", "1",
				"createorg", org1, "number", "INV2");
		// Of two inventory infos for the same master and org, only the one with status C is
		// returned, keyed by master id.
		Map<Object, DynamicObject> info = MaterialUtil.getMaterialInventoryinfo(Collections.singleton(material.getPkValue()),
				(Long) org1.getPkValue(), "id,number,masterid");
		assertEquals(1, info.size());
		assertEquals("INV1", info.get(material.getPkValue()).getString("number"));
		// Org O2 has no inventory info, so the map is empty rather than null.
		assertEquals(0, MaterialUtil.getMaterialInventoryinfo(Collections.singleton(material.getPkValue()),
				(Long) org2.getPkValue(), "id").size());
	}
}
