/*
 * Reads the runtime form and entity metadata of a business entity by its number and turns its
 * controls into lists or ordered maps of field keys. Every lookup here binds the entity metadata
 * to the form before walking its items. Entry controls are either found by key or recursed into,
 * and their child fields get keys and captions prefixed with the entry's key or name and a dot.
 * The maps from getPro can feed buildPropComboItems, which sorts top-level keys ahead of
 * entry-qualified ones. Operation combos come from the entity metadata cache instead.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.field.ComboItem;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.sdk.annotation.SdkDeprecated;

public class MetaDataUtil {

	/**
	 * 获取所给实体的所有可见字段<br>
	 * 功能描述：根据实体的编码（属性）返回该实体指定分录的所有可见字段。
	 * 
	 * @param entityKey 实体的编码值
	 * @param entryKey 实体的分录名称
	 * @return 含有实体所有可见字段名称的列表
	 */
	@SdkDeprecated
	public static List<String> getColumnKey(String entityKey, String entryKey) {
		List<String> columnList = new ArrayList<>();
		// The id resolved from the entity number is used to read both the form and the entity
		// categories below.
		String entityId = MetadataDao.getIdByNumber(entityKey, MetaCategory.Entity);
		FormMetadata formmeta = (FormMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Form);
		EntityMetadata entitymeta = (EntityMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);
		// The entity metadata is bound to the form before its items are read, the same order every
		// metadata lookup in this class follows.
		formmeta.bindEntityMetadata(entitymeta);
		EntryAp entryAp = null;
		int visVal;
		for (ControlAp<?> ap : formmeta.getItems()) {
			// The first control whose key equals entryKey is taken and cast to EntryAp. A null
			// entryKey throws NullPointerException here, and a matching control that is not an
			// entry throws ClassCastException.
			if (entryKey.equals(ap.getKey())) {
				entryAp = (EntryAp) ap;
				break;
			}
		}

		// If no entry matches, the returned list stays empty.
		if (null != entryAp) {
			for (ControlAp<?> ap : entryAp.getItems()) {
				visVal = ap.getVisibleValue();

				// A column is kept only when it is not hidden and its visible value is non-zero.
				// Keys keep the entry's item order.
				if (ap.isHidden() || visVal == 0x0 ) {
					continue;
				}
				columnList.add(ap.getKey());
			}
		}
		return columnList;
	}
	
	/**
	 * 根据指定的实体元数据，获取指定分录下所有字段的控件元数据
	 */
	public static List<ControlAp<?>> getControlAps(FormMetadata formmeta,EntityMetadata entitymeta,String entryKey){
		List<ControlAp<?>> columnList = new ArrayList<>();
		// Null metadata returns an empty list instead of failing. Unlike getColumnKey, every child
		// control of the entry is returned, hidden ones included.
		if(null==entitymeta||null==formmeta){
			return columnList;
		}
		formmeta.bindEntityMetadata(entitymeta);
		EntryAp entryAp = null;
		for (ControlAp<?> ap : formmeta.getItems()) {
			if (entryKey.equals(ap.getKey())) {
				entryAp = (EntryAp) ap;
				break;
			}
		}

		if (null != entryAp) {
			for (ControlAp<?> ap : entryAp.getItems()) {
				columnList.add(ap);
			}
		}
		return columnList;
	}

	/**
	 * 根据传入的表单Key候去不包含隐藏字段的可用字段
	 */
	public static Map<String, String> getProMap(String entityKey) {
		Map<String, String> columnMap = new LinkedHashMap<>();
		FormMetadata formmeta = getFormMetaData(entityKey);

		// Top-level items are passed with a null parent, so entry fields outside an entry are
		// skipped and hidden fields are excluded.
		columnMap = getPro(formmeta.getItems(), null);
		return columnMap;
	}

	/**
	 * 根据传入的表单Key候去字段
	 * @param entityKey 表单编码
	 * @param isHidden 是否包含隐藏字段
	 */
	public static Map<String, String> getProMap(String entityKey, boolean isHidden) {
		Map<String, String> columnMap = new LinkedHashMap<>();
		FormMetadata formmeta = getFormMetaData(entityKey);

		// Passing true for isHidden keeps hidden and zero-visibility fields as well.
		columnMap = getPro(formmeta.getItems(), null, isHidden);
		return columnMap;
	}

	public static FormMetadata getFormMetaData(String entityKey){
		String entityId = MetadataDao.getIdByNumber(entityKey, MetaCategory.Entity);
		FormMetadata formmeta = (FormMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Form);
		EntityMetadata entitymeta = (EntityMetadata) MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);
		formmeta.bindEntityMetadata(entitymeta);
		return formmeta;
	}
	/**
	 * 返回的字典中不包含隐藏的字段
	 */
	public static Map<String, String> getPro(List<ControlAp<?>> items, ControlAp<?> parent){
		return getPro(items,parent,false);
	}
	private static Map<String, String> getPro(List<ControlAp<?>> items, ControlAp<?> parent,boolean isHidden) {
		Map<String, String> columnMap = new LinkedHashMap<>();
		EntryAp entryAp = null;
		Object displayName = null;
		String proKey = null;
		int visVal;
		StringBuilder val = null;
		String text = null;
		for (ControlAp<?> ap : items) {
			// Entry controls are not added themselves; their children are added with this entry as
			// the parent. A later duplicate key overwrites the caption but keeps the key's first
			// position in the LinkedHashMap.
			if (ap instanceof EntryAp) {
				entryAp = (EntryAp) ap;
				columnMap.putAll(getPro(entryAp.getItems(), entryAp, isHidden));
				continue;
			}

			// Containers, buttons, toolbar items, panels and vector controls never become fields.
			// Entry fields count only when they are reached through an entry.
			if (ap instanceof BillFormAp || ap instanceof ContainerAp|| ap instanceof ButtonAp|| ap instanceof BarItemAp || ap instanceof FlexPanelAp|| ap instanceof VectorAp
					|| (null == parent && ap instanceof EntryFieldAp)) {
				continue;
			}
			// When isHidden is false, the same hidden and zero-visibility check as in getColumnKey
			// applies.
			if(!isHidden){
				visVal = ap.getVisibleValue();
				if (ap.isHidden() || visVal == 0x0) {
					continue;
				}
			}
			displayName = ap.getName();
			// Controls without a name are dropped, because the name supplies the caption.
			if (null == displayName) {
				continue;
			}

			proKey = ap.getKey();
			text = displayName.toString();
			// Example: field "qty" named "Quantity" inside entry "entryentity" named "Details"
			// becomes key "entryentity.qty" with caption "Details.Quantity".
			if (null != parent) {
				val = new StringBuilder();
				val.append(parent.getKey());
				val.append('.');
				val.append(proKey);
				proKey = val.toString();

				val = new StringBuilder();
				val.append(parent.getName());
				val.append('.');
				val.append(ap.getName());
				text = val.toString();
			}
			columnMap.put(proKey, text);
		}
		return columnMap;
	}

	public static List<ComboItem> buildPropComboItems(Map<String, String> propertiesMap){
		List<ComboItem> items = new ArrayList<>(16);
		ComboItem item;
		// Each map entry becomes one combo item, with the map value as its caption and the map key
		// as its value.
		for (Map.Entry<String, String> propertyEntry : propertiesMap.entrySet()) {
			item = new ComboItem();
			item.setCaption( new LocaleString(propertyEntry.getValue()));
			item.setValue(propertyEntry.getKey());
			items.add(item);
		}
		
		items.sort(new Comparator<ComboItem>() {
			
			@Override
			public int compare(ComboItem comb1, ComboItem comb2) {
				// 有点的放到底部
				String comb1Str = comb1.getValue();
				String comb2Str = comb2.getValue();
				// Empty values sort first, then keys without a dot, then dotted keys, with plain
				// string order inside each group. Example: "billno", "entryentity.qty" and
				// "amount" sort to "amount", "billno", "entryentity.qty".
				if ("".equals(comb1Str)) {
					return -1;
				} else if ("".equals(comb2Str)) {
					return 1;
				}
				if (comb1Str.indexOf('.') >= 0 && comb2Str.indexOf('.') < 0) {
					return 1;
				} else if (comb1Str.indexOf('.') < 0 && comb2Str.indexOf('.') >= 0) {
					return -1;
				}
				
				return comb1.getValue().compareTo(comb2.getValue());
			}
		});

		return items;
	}

	/**
	 * 获取业务实体所有操作的combo
	 */
	public static List<ComboItem> getOpreateComboItemList(String entityNumber) {
		List<ComboItem> comboList = new ArrayList<>(16);
		List<Map<String, Object>> dataEntityOperate = EntityMetadataCache.getDataEntityOperate(entityNumber);
		// An entity with no operations gives an empty list.
		if (dataEntityOperate.size()==0) {
			return comboList;
		}
		String key;
		Object name;
		LocaleString localeString = null;
		for (Map<String, Object> operate : dataEntityOperate) {
			key = (String) operate.get("key");
			name = operate.get("name");
			// Operations without a name are skipped. A name stored as a map is read as
			// per-language text, and any other name uses its toString.
			if (name == null) {
				continue;
			}
			localeString = new LocaleString(
					ResManager.loadKDString("未命名操作", "PdsMetadataUtil_0", "scm-pds-common", new Object[0]));
			if (name instanceof Map) {
				localeString = LocaleString.fromMap((Map) name);
			} else {
				localeString = new LocaleString(name.toString());
			}
			comboList.add(new ComboItem(localeString, key));

		}
		return comboList;
	}

	/**
	 * Walks the items the same way as getPro but maps each key to the control itself. It applies
	 * no type filter, so named containers and buttons are included too.
	 */
	public static Map<String, ControlAp> getFieldApMap(List<ControlAp<?>> items, ControlAp<?> parent,
			boolean isHidden) {
		Map<String, ControlAp> columnMap = new LinkedHashMap<>();
		EntryAp entryAp = null;
		Object displayName = null;
		String proKey = null;
		int visVal;
		StringBuilder val = null;
		for (ControlAp<?> ap : items) {
			if (ap instanceof EntryAp) {
				entryAp = (EntryAp) ap;
				columnMap.putAll(getFieldApMap(entryAp.getItems(), entryAp, isHidden));
				continue;
			}

			if (ap instanceof ControlAp) {
				if (!isHidden) {
					visVal = ap.getVisibleValue();
					if (ap.isHidden() || visVal == 0x0) {
						continue;
					}
				}
				displayName = ap.getName();
				if (null == displayName) {
					continue;
				}

				proKey = ap.getKey();
				if (null != parent) {
					val = new StringBuilder();
					val.append(parent.getKey());
					val.append('.');
					val.append(proKey);
					proKey = val.toString();

					val = new StringBuilder();
					val.append(parent.getName());
					val.append('.');
					val.append(ap.getName());
				}
				// Fields nested in an entry are stored under the entry-qualified key, for example
				// "entryentity.qty".
				columnMap.put(proKey, ap);
			}
		}
		return columnMap;
	}
}
