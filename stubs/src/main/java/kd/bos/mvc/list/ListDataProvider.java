// Stand-in for the platform's ListDataProvider: fetches a page of list rows from the in-memory store, one row per entry row where a column names an entry.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class ListDataProvider implements IListDataProvider {
	private String entityId;
	private String listFields = "id";
	private List<QFilter> qFilters = new ArrayList<>();

	/** The host sets the list's entity, its columns ("billno, materialentry.material") and its filters. */
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setListFields(String listFields) {
		this.listFields = listFields;
	}

	public void setQFilters(List<QFilter> qFilters) {
		this.qFilters = qFilters;
	}

	@Override
	public List<QFilter> getQFilters() {
		return qFilters;
	}

	/** Rows start..start+limit; each row holds the bill's id and the columns under their names, references as objects. */
	public DynamicObjectCollection getData(int start, int limit) {
		List<String[]> fields = ORM.parseSelect(listFields);
		DynamicObjectType billType = EntityMetadataCache.getDataEntityType(entityId);
		DynamicObjectType rowType = new DynamicObjectType(entityId);
		rowType.getPrimaryKey();
		String entry = null;
		for (String[] f : fields) {
			rowType.addProperty(new DynamicProperty(f[1], Object.class));
			int dot = f[0].indexOf('.');
			if (entry == null && dot > 0 && billType.getProperty(f[0].substring(0, dot)) instanceof EntryProp) {
				entry = f[0].substring(0, dot);
			}
		}
		List<DynamicObject> rows = new ArrayList<>();
		for (DynamicObject bill : ORM.select(entityId, qFilters.toArray(new QFilter[0]), null, -1)) {
			List<DynamicObject> entryRows = new ArrayList<>();
			if (entry != null) {
				entryRows.addAll(bill.getDynamicObjectCollection(entry));
			}
			if (entryRows.isEmpty()) {
				entryRows.add(null);
			}
			for (DynamicObject entryRow : entryRows) {
				DynamicObject row = new DynamicObject(rowType);
				row.set("id", bill.getPkValue());
				for (String[] f : fields) {
					boolean inEntry = entry != null && f[0].startsWith(entry + ".");
					List<Object> v = inEntry && entryRow == null ? null : ORM.read(bill, f[0], entry, entryRow);
					row.set(f[1], v == null || v.isEmpty() ? null : v.get(0));
				}
				rows.add(row);
			}
		}
		DynamicObjectCollection page = new DynamicObjectCollection(rowType, null);
		page.addAll(rows.subList(Math.min(start, rows.size()), Math.min(start + limit, rows.size())));
		return page;
	}
}
