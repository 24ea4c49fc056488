/*
 * Checks MetaDataUtil's field and operation listings for a form whose entity and form metadata are
 * declared once for the class. Entity properties supply the fields and their display names, the
 * form's controls decide which fields are hidden, and its operations feed the operation combo.
 */
package kd.scm.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.ORM;

public class MetaDataUtilTest {

	@BeforeClass
	public static void declareForm() {
		ORM.clearAll();
		MainEntityType type = EntityMetadataCache.getDataEntityType("pur_meta_demo");
		type.addProperty(new DynamicProperty("billno", String.class)).setDisplayName(new LocaleString("单据编号"));
		type.addProperty(new DynamicProperty("remark", String.class));
		EntryType entry = type.addProperty(new EntryProp("entryentity", new EntryType("entryentity"))).getItemType();
		entry.addProperty(new DecimalProp("qty")).setDisplayName(new LocaleString("数量"));
		DynamicObject form = ORM.create().newDynamicObject("bos_formmeta");
		form.set("number", "pur_meta_demo");
		DynamicObject hidden = form.getDynamicObjectCollection("controls").addNew();
		hidden.set("key", "remark");
		// remark is hidden in the form, so it is left out of the default listing.
		hidden.set("hidden", true);
		DynamicObject op = form.getDynamicObjectCollection("operations").addNew();
		op.set("key", "audit");
		op.set("name", "审核");
		// An operation without a name is left out of the operation list.
		form.getDynamicObjectCollection("operations").addNew().set("key", "unnamed");
		ORM.save(new DynamicObject[] { form });
	}

	@Test
	public void fieldsOfAFormAreListedWithEntryPrefixes() {
		Map<String, String> visible = MetaDataUtil.getProMap("pur_meta_demo");
		// Entry fields are keyed as entry.field, and the hidden remark is missing.
		assertEquals(Arrays.asList("billno", "entryentity.qty"), Arrays.asList(visible.keySet().toArray()));
		// The caption keeps the entry key as its prefix and uses the field's display name.
		assertEquals("entryentity.数量", visible.get("entryentity.qty"));
		// With the flag true, the hidden remark is included, which makes three.
		assertEquals(3, MetaDataUtil.getProMap("pur_meta_demo", true).size());
		// getColumnKey gives the entry's field keys without the prefix.
		assertEquals(Arrays.asList("qty"), MetaDataUtil.getColumnKey("pur_meta_demo", "entryentity"));

		// The empty key, although added last, comes out first in the combo items.
		visible.put("", "");
		List<ComboItem> items = MetaDataUtil.buildPropComboItems(visible);
		assertEquals(Arrays.asList("", "billno", "entryentity.qty"), items.stream().map(ComboItem::getValue).collect(Collectors.toList()));
		List<ComboItem> ops = MetaDataUtil.getOpreateComboItemList("pur_meta_demo");
		assertEquals(1, ops.size());
		assertEquals("审核", ops.get(0).getCaption().getLocaleValue());
	}
}
