// Stand-in for the platform's MetadataDao: form and entity metadata built from the stand-in's entity types,
// plus the extra controls stored as records of "bos_formmeta" (number; entry "controls": key, name, type, hidden, opkey).
package kd.bos.metadata.dao;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.container.TabPageAp;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class MetadataDao {
	/** The metadata id of a form (the stand-in uses its number), or null when neither a type nor a record declares it. */
	public static String getIdByNumber(String number, MetaCategory category) {
		if (number == null || number.isEmpty()) {
			return null;
		}
		boolean typed = EntityMetadataCache.getDataEntityType(number).getProperties().stream()
				.anyMatch(p -> !"id".equals(p.getName()));
		return typed || formRecord(number) != null ? number : null;
	}

	/** The record of "bos_formmeta" with this number, or null. */
	public static DynamicObject formRecord(String number) {
		List<DynamicObject> found = ORM.select("bos_formmeta", new QFilter[] { new QFilter("number", "=", number) }, null, 1);
		return found.isEmpty() ? null : found.get(0);
	}

	public static Object readRuntimeMeta(String id, MetaCategory category) {
		if (id == null) {
			return null;
		}
		EntityMetadata entity = new EntityMetadata();
		entity.setId(id);
		FormMetadata form = new FormMetadata();
		form.setId(id);
		form.setKey(id);
		addType(EntityMetadataCache.getDataEntityType(id), id, null, entity, form.getItems());
		if (category == MetaCategory.Entity) {
			return entity;
		}
		DynamicObject record = formRecord(id);
		if (record != null) {
			for (DynamicObject row : record.getDynamicObjectCollection("controls")) {
				addControl(form.getItems(), row);
			}
		}
		return form;
	}

	/** Fields and entries of a type, in order; entries (and their sub-entries) follow the fields. */
	private static void addType(DynamicObjectType type, String ownerId, String parentId, EntityMetadata entity,
			List<ControlAp<?>> items) {
		for (IDataEntityProperty p : type.getProperties()) {
			if ("id".equals(p.getName()) || p instanceof EntryProp) {
				continue;
			}
			Field<?> field = p instanceof DecimalProp ? new DecimalField() : new Field<Object>();
			field.setId(ownerId + "." + p.getName());
			field.setKey(p.getName());
			field.setName(p.getDisplayName());
			entity.getFields().put(field.getId(), field);
			FieldAp ap = parentId == null ? new FieldAp() : new EntryFieldAp();
			set(ap, field.getId(), p.getName(), p.getDisplayName());
			ap.setFieldId(field.getId());
			items.add(ap);
		}
		for (IDataEntityProperty p : type.getProperties()) {
			if (p instanceof EntryProp) {
				EntryEntity entry = new EntryEntity();
				entry.setId(ownerId + "." + p.getName());
				entry.setKey(p.getName());
				entry.setParentId(ownerId);
				entity.getEntries().put(entry.getId(), entry);
				EntryAp entryAp = new EntryAp();
				set(entryAp, entry.getId(), p.getName(), p.getDisplayName());
				items.add(entryAp);
				int first = items.size();
				addType(((EntryProp) p).getItemType(), entry.getId(), entry.getId(), entity, items);
				for (ControlAp<?> item : items.subList(first, items.size())) {
					if (item instanceof EntryFieldAp && ((EntryFieldAp) item).getFieldId().startsWith(entry.getId() + ".")
							&& item.getId().lastIndexOf('.') == entry.getId().length()) {
						entryAp.getItems().add(item);
					}
				}
			}
		}
	}

	/** A control stored in a record: changes the generated control of that key, or adds one of the named type. */
	private static void addControl(List<ControlAp<?>> items, DynamicObject row) {
		String key = row.getString("key");
		ControlAp<?> ap = items.stream().filter(i -> key.equals(i.getKey())).findFirst().orElse(null);
		if (ap == null) {
			ap = newAp(row.getString("type"));
			ap.setId(key);
			ap.setKey(key);
			items.add(ap);
		}
		if (row.getString("name") != null) {
			ap.setName(new LocaleString(row.getString("name")));
		}
		ap.setHidden(row.getBoolean("hidden"));
	}

	private static ControlAp<?> newAp(String type) {
		switch (type == null ? "" : type) {
		case "TabPageAp":
			return new TabPageAp();
		case "FlexPanelAp":
			return new FlexPanelAp();
		case "ButtonAp":
			return new ButtonAp();
		case "BarItemAp":
			return new BarItemAp();
		case "VectorAp":
			return new VectorAp();
		case "BillFormAp":
			return new BillFormAp<Object>();
		case "FieldAp":
			return new FieldAp();
		default:
			return new ContainerAp<Object>();
		}
	}

	private static void set(ControlAp<?> ap, String id, String key, LocaleString name) {
		ap.setId(id);
		ap.setKey(key);
		ap.setName(name);
	}
}
