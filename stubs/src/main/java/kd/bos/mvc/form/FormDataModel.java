// Stand-in for the platform's form data model: one data entity with its entries and current rows.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;

public class FormDataModel implements IDataModel {
	private final String entityName;
	private DynamicObject dataEntity;
	private final Map<String, Integer> currentRows = new HashMap<>();

	public FormDataModel(String entityName) {
		this.entityName = entityName;
		createNewData();
	}

	public FormDataModel(DynamicObject dataEntity) {
		this.entityName = dataEntity.getDynamicObjectType().getName();
		this.dataEntity = dataEntity;
	}

	@Override
	public void createNewData() {
		dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
	}

	@Override
	public void createNewData(DynamicObject dataEntity) {
		this.dataEntity = dataEntity;
	}

	/** The model is its own cache in the stand-in. */
	@Override
	public void updateCache() {
	}

	@Override
	public DynamicObject getDataEntity() {
		return dataEntity;
	}

	@Override
	public DynamicObject getDataEntity(boolean includeEntry) {
		return dataEntity;
	}

	@Override
	public DynamicObjectType getDataEntityType() {
		return dataEntity.getDynamicObjectType();
	}

	/** The entry that holds a field, or null for a header field. */
	private String entryOf(String key) {
		for (IDataEntityProperty p : dataEntity.getDynamicObjectType().getProperties()) {
			if (p instanceof EntryProp && ((EntryProp) p).getItemType().getProperty(key) != null) {
				return p.getName();
			}
		}
		return null;
	}

	@Override
	public Object getValue(String key) {
		String entry = entryOf(key);
		return entry == null ? dataEntity.get(key) : getValue(key, getEntryCurrentRowIndex(entry));
	}

	@Override
	public Object getValue(String key, int row) {
		String entry = entryOf(key);
		if (entry == null) {
			return dataEntity.get(key);
		}
		DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry);
		return row >= 0 && row < rows.size() ? rows.get(row).get(key) : null;
	}

	@Override
	public void setValue(String key, Object value) {
		String entry = entryOf(key);
		if (entry == null) {
			dataEntity.set(key, value);
		} else {
			setValue(key, value, getEntryCurrentRowIndex(entry));
		}
	}

	@Override
	public void setValue(String key, Object value, int row) {
		String entry = entryOf(key);
		if (entry == null) {
			dataEntity.set(key, value);
		} else {
			dataEntity.getDynamicObjectCollection(entry).get(row).set(key, value);
		}
	}

	@Override
	public DynamicObjectCollection getEntryEntity(String entryKey) {
		return dataEntity.getDynamicObjectCollection(entryKey);
	}

	@Override
	public int getEntryCurrentRowIndex(String entryKey) {
		return currentRows.getOrDefault(entryKey, getEntryEntity(entryKey).isEmpty() ? -1 : 0);
	}

	@Override
	public void setEntryCurrentRowIndex(String entryKey, int row) {
		currentRows.put(entryKey, row);
	}

	@Override
	public int getEntryRowCount(String entryKey) {
		return getEntryEntity(entryKey).size();
	}
}
