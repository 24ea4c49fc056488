/*
 * Verifies that DataSetHelper turns bills or row maps into a DataSet with one row per entry line
 * and takes column types from the entity metadata. Header values repeat on every line of their
 * entry. A bill without entry lines still gives one row, with null entry columns.
 */
package kd.scm.common.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataSetHelperTest {

	@Test
	public void billsFlattenToOneRowPerEntryLine() {
		ORM.clearAll();
		DynamicObject sup = TestData.save("bd_supplier", "number", "S1");
		DynamicObject mat = TestData.save("bd_material", "number", "M1");
		DynamicObject b1 = BusinessDataServiceHelper.newDynamicObject("dsh_order");
		b1.set("billno", "B1");
		b1.set("supplier", sup);
		for (String qty : new String[] { "2", "3" }) {
			DynamicObject line = b1.getDynamicObjectCollection("billentry").addNew();
			line.set("material", mat);
			line.set("qty", new BigDecimal(qty));
		}
		// a line without material: the schema query types the column from the entity, so it reads 0
		b1.getDynamicObjectCollection("billentry").addNew().set("qty", BigDecimal.ONE);
		DynamicObject b2 = BusinessDataServiceHelper.newDynamicObject("dsh_order");
		b2.set("billno", "B2");
		b2.set("supplier", sup);
		DataSet ds = DataSetHelper.toDataSet(new DynamicObject[] { b1, b2 }, "dsh_order",
				new String[] { "billentry.qty", "billno", "supplier", "billentry.material" });
		assertTrue(DataSetHelper.isIncludeField("billentry.qty", ds));
		List<String> rows = new ArrayList<>();
		for (Row r : ds) {
			rows.add(r.get("billno") + "|" + r.get("supplier") + "|" + r.get("billentry.material") + "|" + r.get("billentry.qty"));
		}
		// B1 has three lines and so three rows, each repeating billno and the supplier id;
		// basedata columns hold the pk, not the object. B2 has no lines and yields one row of null
		// entry columns, unlike B1's material-less line, which reads 0.
		assertEquals(Arrays.asList("B1|" + sup.getPkValue() + "|" + mat.getPkValue() + "|2",
				"B1|" + sup.getPkValue() + "|" + mat.getPkValue() + "|3", "B1|" + sup.getPkValue() + "|0|1", "B2|" + sup.getPkValue() + "|null|null"), rows);
		// An empty bill array gives null rather than an empty DataSet, so callers must check for
		// null.
		assertNull(DataSetHelper.toDataSet(new DynamicObject[0], "dsh_order", new String[] { "billno" }));
	}

	@Test
	public void mapsOfAnEntityWithoutTableTakeTypesFromMetadata() {
		MainEntityType type = EntityMetadataCache.getDataEntityType("dsh_view");
		// The entity gets an empty alias and its properties are declared by hand here, so every
		// column type below comes from these declarations.
		type.setAlias("");
		type.addProperty(new TextProp("billno"));
		type.addProperty(new BasedataProp("supplier", "bd_supplier"));
		EntryType entry = type.addProperty(new EntryProp("billentry", new EntryType("billentry"))).getItemType();
		entry.addProperty(new DecimalProp("qty"));
		entry.addProperty(new BasedataProp("material", "bd_material"));
		// A sub entry under the entry gives the three-level path billentry.subentry.price.
		entry.addProperty(new SubEntryProp("subentry", new EntryType("subentry"))).getItemType().addProperty(new DecimalProp("price"));
		// Declares number on bd_material so that the path billentry.material.number has a property
		// to take its String type from.
		EntityMetadataCache.getDataEntityType("bd_material").addProperty(new TextProp("number"));

		Map<String, Object> row = new HashMap<>();
		row.put("billno", "V1");
		row.put("billentry.material.number", "M1");
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add(row);
		List<String> dims = Arrays.asList("billentry.qty", "supplier", "billno", "billentry.material.number", "billentry.subentry.price");
		DataSet ds = DataSetHelper.toDataSetByMap(rows, "dsh_view", dims);
		List<String> types = new ArrayList<>();
		for (Field f : ds.getRowMeta().getFields()) {
			types.add(f.getName() + ":" + f.getDataType());
		}
		// The output order differs from the requested dims: header fields come first in request
		// order, then entry fields, then the sub entry; basedata resolves to Long and decimals to
		// BigDecimal.
		assertEquals(Arrays.asList("supplier:Long", "billno:String", "billentry.qty:BigDecimal",
				"billentry.material.number:String", "billentry.subentry.price:BigDecimal"), types);
		Row r = ds.next();
		// Columns absent from the map are filled with type defaults, 0L and BigDecimal.ZERO, not
		// null.
		assertEquals(0L, r.get("supplier"));
		assertEquals(BigDecimal.ZERO, r.get("billentry.qty"));
		assertEquals("M1", r.get("billentry.material.number"));
		// One input map gives exactly one row.
		assertFalse(ds.hasNext());
	}
}
