/*
 * Groups two kinds of data by a grouping value: a map from source entry ID to target entry ID, and
 * a set of target bill IDs. The two lookup methods create an empty container the first time a
 * group is asked for and return the live one each time, so callers fill the groups in place.
 */
package kd.scm.common.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CustomBotpParam {

	/**
	 * Map<分组依据值,Map<源单分录ID,目标单分录ID>
	 */
	private final Map<String, Map<String, Object>> srcEntryIdToTargetEntryIdMap = new HashMap<>();

	/**
	 * key 分组依据值 value 目标单ID列表
	 */
	private final Map<String, Set<String>> targetBillIdMap = new HashMap<>();

	/**
	 * Compares both maps by content, so looking up a new group on only one object adds an empty
	 * entry and makes the two objects unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CustomBotpParam that = (CustomBotpParam) o;
		return Objects.equals(srcEntryIdToTargetEntryIdMap, that.srcEntryIdToTargetEntryIdMap)
				&& Objects.equals(targetBillIdMap, that.targetBillIdMap);
	}

	@Override
	public int hashCode() {
		return Objects.hash(srcEntryIdToTargetEntryIdMap, targetBillIdMap);
	}

	/**
	 * Calling this with "A" twice returns the same stored map both times. A null splitCondition is
	 * a valid HashMap key, so it gets its own group.
	 */
	public Map<String, Object> getEntryIdMapBySplitCondition(String splitCondition) {
		return srcEntryIdToTargetEntryIdMap.computeIfAbsent(splitCondition, key -> new HashMap<>());
	}

	public Set<String> getTargetBillIdListBySplitCondition(String splitCondition) {
		return targetBillIdMap.computeIfAbsent(splitCondition, key -> new HashSet<>());
	}

	/**
	 * Returns the internal map itself, so changes made through it show up in equals and hashCode.
	 */
	public Map<String, Map<String, Object>> getSrcEntryIdToTargetEntryIdMap() {
		return srcEntryIdToTargetEntryIdMap;
	}
}
