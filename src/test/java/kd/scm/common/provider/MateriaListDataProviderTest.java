/*
 * Tests that MateriaListDataProvider, reading pm_purorder list rows, fills an empty material name
 * text from the linked material's name. Text that was typed in is kept as it is. A row with
 * neither material nor text stays null. One order with three entry rows covers the three cases,
 * and getData returns them in entry order.
 */
package kd.scm.common.provider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class MateriaListDataProviderTest {

	@Test
	public void blankMaterialNameTextIsFilledFromTheMaterial() {
		ORM.clearAll();
		DynamicObject steel = BusinessDataServiceHelper.newDynamicObject("bd_material");
		steel.set("name", "Steel");
		SaveServiceHelper.save(new DynamicObject[] { steel });
		DynamicObject order = BusinessDataServiceHelper.newDynamicObject("pm_purorder");
		order.set("billno", "PO1");
		// Each text gives one row: empty text with the material set, custom text with the material
		// set, and null text with no material at all.
		String[] texts = { "", "Custom", null };
		for (String text : texts) {
			DynamicObject row = order.getDynamicObjectCollection("materialentry").addNew();
			row.set("material", text == null ? null : steel);
			row.set("materialnametext", text);
		}
		SaveServiceHelper.save(new DynamicObject[] { order });

		MateriaListDataProvider provider = new MateriaListDataProvider();
		provider.setEntityId("pm_purorder");
		provider.setListFields("billno, materialentry.material, materialentry.materialnametext");
		DynamicObjectCollection rows = provider.getData(0, 10);
		assertEquals("Steel", rows.get(0).getString("materialentry.materialnametext"));
		assertEquals("Custom", rows.get(1).getString("materialentry.materialnametext"));
		// With no material linked there is no name to copy, so the null stays.
		assertEquals(null, rows.get(2).getString("materialentry.materialnametext"));
	}
}
