/*
 * Collects the property names of an entity type into an insertion-ordered set, walking into
 * entries recursively and prefixing their properties with the entry name. The result can be used
 * as the field list for loading data.
 */
package kd.scm.common.util;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;

/**
 * 实体元数据工具：取实体的属性集合，用作加载数据的查询字段
 */
public class CommonMetadataUtil {

	/**
	 * 实体的全部属性名（可修改的集合）
	 *
	 * @param entityKey 实体标识
	 * @param isIncludeEntry 是否包含分录属性（"分录.属性"）
	 * @param isIncludeTag 是否包含大文本的"_tag"属性
	 */
	public static Set<String> getAllProSet(String entityKey, boolean isIncludeEntry, boolean isIncludeTag) {
		Set<String> proSet = new LinkedHashSet<>();
		addPros(proSet, EntityMetadataCache.getDataEntityType(entityKey), "", isIncludeEntry, isIncludeTag);
		return proSet;
	}

	private static void addPros(Set<String> proSet, DynamicObjectType type, String prefix, boolean isIncludeEntry,
			boolean isIncludeTag) {
		// Each level adds its own id first, for example "id" for the header and "entryentity.id"
		// for an entry.
		proSet.add(prefix + "id");
		for (IDataEntityProperty prop : type.getProperties()) {
			String name = prop.getName();
			if (prop instanceof EntryProp) {
				if (isIncludeEntry) {
					// The recursion passes true, so entries nested inside entries are included as
					// well.
					addPros(proSet, ((EntryProp) prop).getItemType(), prefix + name + ".", true, isIncludeTag);
				}
			} else if (isIncludeTag || !name.endsWith("_tag")) {
				proSet.add(prefix + name);
			}
		}
	}
}
