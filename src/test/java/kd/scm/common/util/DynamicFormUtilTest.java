/*
 * Checks that rows selected in an entry grid are read back in selection order and copied into a
 * TableValueSetter whose field names carry the given suffix.
 */
package kd.scm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;

public class DynamicFormUtilTest {

	@Test
	public void selectedRowsAreBoundToTheTargetEntryFields() {
		FormView view = new FormView(new FormShowParameter(), new FormDataModel("pur_dyntest"));
		for (int i = 0; i < 3; i++) {
			DynamicObject row = view.getModel().getEntryEntity("entryentity").addNew();
			row.set("Qty", i + 1);
			row.set("price", i == 1 ? null : 10 * i);
		}
		// The rows are selected as 2 then 1, and getSelectedData keeps that order, so Qty comes
		// back as 3, 2.
		view.addControl(new EntryGrid("entryentity")).selectRows(2, 1);
		List<DynamicObject> selected = DynamicFormUtil.getSelectedData(view, view.getModel(), "entryentity");
		assertEquals(Arrays.asList(3, 2), Arrays.asList(selected.get(0).get("Qty"), selected.get(1).get("Qty")));

		// Each target name has the suffix stripped to find its source, and "qty_t" reads from
		// "Qty", so the match ignores case; a null source value stays null.
		TableValueSetter vs = DynamicFormUtil.batchBindData(selected, Arrays.asList("qty_t", "price_t"), "_t");
		assertEquals("3|20|2", vs.get("qty_t", 0) + "|" + vs.get("price_t", 0) + "|" + vs.get("qty_t", 1));
		assertNull(vs.get("price_t", 1));
		// Only the listed target names are bound, and Qty_t was not listed.
		assertNull(vs.get("Qty_t", 0));

		// A fresh grid under the same key leaves no selection, and the result is an empty list,
		// not null.
		view.addControl(new EntryGrid("entryentity"));
		assertEquals(0, DynamicFormUtil.getSelectedData(view, view.getModel(), "entryentity").size());
	}
}
