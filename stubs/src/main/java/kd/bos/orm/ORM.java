// Stand-in for the platform's ORM, and the one in-memory store per JVM behind every data service of the stand-in.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class ORM {
	/**
	 * Records live only in this JVM's memory, one map per table keyed by primary key. The
	 * platform's ORM keeps them in the database instead. Here they are lost when the JVM ends or
	 * when clearAll runs.
	 */
	private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();
	private static final AtomicLong IDS = new AtomicLong(100000L);

	public static ORM create() {
		return new ORM();
	}

	public DynamicObject newDynamicObject(String entityName) {
		return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
	}

	public long genLongId(String entityName) {
		// This stub ignores the entity name, so all entities draw from one shared counter. The
		// first id is 100001, and the count restarts with each JVM. The platform instead generates
		// ids that stay unique across restarts and servers.
		return IDS.incrementAndGet();
	}

	public long[] genLongIds(String entityName, int count) {
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = genLongId(entityName);
		}
		return ids;
	}

	// ---- the store ----

	/** An entity's table: the one its type's alias names, so entities declared with one alias share it (by name where it has none). */
	private static Map<Object, DynamicObject> table(String entityName) {
		String alias = EntityMetadataCache.getDataEntityType(entityName).getAlias();
		String table = alias == null || alias.isEmpty() ? entityName : alias;
		return TABLES.computeIfAbsent(table, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
	}

	/** A copy of a stored object as the entity asked for, which may share its table with the one saved. */
	private static DynamicObject copyAs(String entityName, DynamicObject stored) {
		return copy(stored, entityName.equals(stored.getDynamicObjectType().getName()) ? stored.getDynamicObjectType()
				: EntityMetadataCache.getDataEntityType(entityName), true);
	}

	/** Empties the store. */
	public static void clearAll() {
		TABLES.clear();
	}

	/** Saves copies of the objects, giving long ids to new bills and entry rows; returns the objects with their ids. */
	public static DynamicObject[] save(DynamicObject[] objs) {
		for (DynamicObject obj : objs) {
			assignIds(obj);
			table(obj.getDynamicObjectType().getName()).put(key(obj.getPkValue()), copy(obj, false));
		}
		return objs;
	}

	private static void assignIds(DynamicObject obj) {
		Object pk = obj.getPkValue();
		if (pk == null || (pk instanceof Number && ((Number) pk).longValue() == 0L) || "".equals(pk)) {
			obj.set(obj.getDynamicObjectType().getPrimaryKey().getName(), IDS.incrementAndGet());
		}
		for (Object v : obj.getValues().values()) {
			if (v instanceof DynamicObjectCollection) {
				for (DynamicObject row : (DynamicObjectCollection) v) {
					assignIds(row);
				}
			}
		}
	}

	private static Object key(Object pk) {
		return pk instanceof Number ? (Object) ((Number) pk).longValue() : String.valueOf(pk);
	}

	public static DynamicObject find(String entityName, Object pk) {
		DynamicObject stored = pk == null ? null : table(entityName).get(key(pk));
		return stored == null ? null : copyAs(entityName, stored);
	}

	/** Copies of the stored objects that match all filters, ordered and cut to top (0 or less: all). */
	public static List<DynamicObject> select(String entityName, QFilter[] filters, String orderBy, int top) {
		List<DynamicObject> out = new ArrayList<>();
		List<DynamicObject> all;
		synchronized (table(entityName)) {
			all = new ArrayList<>(table(entityName).values());
		}
		for (DynamicObject obj : all) {
			if (matches(obj, null, null, filters)) {
				out.add(copyAs(entityName, obj));
			}
		}
		sort(out, orderBy);
		return top > 0 && out.size() > top ? new ArrayList<>(out.subList(0, top)) : out;
	}

	public static int delete(String entityName, QFilter[] filters) {
		int n = 0;
		for (DynamicObject obj : select(entityName, filters, null, -1)) {
			table(entityName).remove(key(obj.getPkValue()));
			n++;
		}
		return n;
	}

	public static int delete(String entityName, Object[] pks) {
		int n = 0;
		for (Object pk : pks) {
			n += table(entityName).remove(key(pk)) == null ? 0 : 1;
		}
		return n;
	}

	/** Flat rows keyed by the selected names (or their aliases); one row per entry row where the select names an entry. */
	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
		List<String[]> fields = parseSelect(selectFields);
		DynamicObjectType rowType = new DynamicObjectType(entityName);
		List<DynamicObject> rows = new ArrayList<>();
		DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
		String entry = null;
		for (String[] f : fields) {
			int dot = f[0].indexOf('.');
			if (dot > 0 && type.getProperty(f[0].substring(0, dot)) instanceof kd.bos.entity.property.EntryProp) {
				entry = f[0].substring(0, dot);
				break;
			}
		}
		List<DynamicObject[]> pairs = new ArrayList<>();
		for (DynamicObject bill : select(entityName, filters, null, -1)) {
			List<DynamicObject> entryRows = entry == null ? Arrays.asList((DynamicObject) null)
					: new ArrayList<>(bill.getDynamicObjectCollection(entry));
			if (entryRows.isEmpty()) {
				entryRows.add(null);
			}
			for (DynamicObject entryRow : entryRows) {
				if (entry == null || entryRow == null || matches(bill, entry, entryRow, filters)) {
					pairs.add(new DynamicObject[] { bill, entryRow });
				}
			}
		}
		sortPairs(pairs, orderBy, entry);
		for (DynamicObject[] pair : pairs) {
			DynamicObject row = new DynamicObject(rowType);
			for (String[] f : fields) {
				List<Object> v = pair[1] == null && entry != null && f[0].startsWith(entry + ".") ? Arrays.asList((Object) null)
						: read(pair[0], f[0], entry, pair[1]);
				row.set(f[1], flat(v.isEmpty() ? null : v.get(0)));
			}
			rows.add(row);
		}
		DynamicObjectCollection result = new DynamicObjectCollection(rowType, null);
		result.addAll(top > 0 && rows.size() > top ? rows.subList(0, top) : rows);
		return result;
	}

	/** Select names with their result names: "a.b as c" or "a.b c" give {"a.b", "c"}. */
	public static List<String[]> parseSelect(String selectFields) {
		List<String[]> out = new ArrayList<>();
		if (selectFields == null) {
			return out;
		}
		for (String part : selectFields.split(",")) {
			String[] words = part.trim().split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			out.add(new String[] { words[0], words[words.length - 1].equalsIgnoreCase("as") ? words[0] : words[words.length - 1] });
		}
		return out;
	}

	private static Object flat(Object v) {
		if (v instanceof DynamicObject) {
			return ((DynamicObject) v).getPkValue();
		}
		if (v instanceof ILocaleString) {
			return ((ILocaleString) v).getLocaleValue();
		}
		return v;
	}

	private static boolean matches(DynamicObject bill, String entry, DynamicObject entryRow, QFilter[] filters) {
		if (filters == null) {
			return true;
		}
		for (QFilter f : filters) {
			if (f != null && !f.test(path -> read(bill, path, entry, entryRow))) {
				return false;
			}
		}
		return true;
	}

	/** The values of a property path, one per entry row it runs through (or the given row for the bound entry). */
	public static List<Object> read(DynamicObject obj, String path, String entry, DynamicObject entryRow) {
		List<Object> out = new ArrayList<>();
		if (obj.getValues().containsKey(path)) {
			out.add(obj.get(path));
			return out;
		}
		int dot = path.indexOf('.');
		String head = dot > 0 ? path.substring(0, dot) : path;
		String rest = dot > 0 ? path.substring(dot + 1) : null;
		Object v = obj.get(head);
		if (rest == null) {
			out.add(v instanceof DynamicObjectCollection ? null : v);
		} else if (v instanceof DynamicObjectCollection) {
			List<DynamicObject> rows = head.equals(entry) ? Arrays.asList(entryRow) : (DynamicObjectCollection) v;
			for (DynamicObject row : rows) {
				out.addAll("id".equals(rest) ? Arrays.asList(row.getPkValue()) : read(row, rest, entry, entryRow));
			}
		} else if (v instanceof DynamicObject) {
			out.addAll("id".equals(rest) ? Arrays.asList(((DynamicObject) v).getPkValue())
					: read((DynamicObject) v, rest, entry, entryRow));
		} else {
			out.add(null);
		}
		return out;
	}

	private static void sortPairs(List<DynamicObject[]> pairs, String orderBy, String entry) {
		if (orderBy == null || orderBy.trim().isEmpty()) {
			return;
		}
		Comparator<DynamicObject[]> cmp = null;
		for (String part : orderBy.split(",")) {
			String[] words = part.trim().split("\\s+");
			boolean desc = words.length > 1 && words[1].equalsIgnoreCase("desc");
			Comparator<DynamicObject[]> c = (a, b) -> {
				Object x = first(read(a[0], words[0], entry, a[1]));
				Object y = first(read(b[0], words[0], entry, b[1]));
				int r = QFilter.compareValues(x, y);
				if (r == Integer.MIN_VALUE) {
					r = x == null ? -1 : 1;
				}
				return desc ? -r : r;
			};
			cmp = cmp == null ? c : cmp.thenComparing(c);
		}
		pairs.sort(cmp);
	}

	private static Object first(List<Object> values) {
		return values.isEmpty() ? null : values.get(0);
	}

	private static void sort(List<DynamicObject> rows, String orderBy) {
		if (orderBy == null || orderBy.trim().isEmpty()) {
			return;
		}
		Comparator<DynamicObject> cmp = null;
		for (String part : orderBy.split(",")) {
			String[] words = part.trim().split("\\s+");
			boolean desc = words.length > 1 && words[1].equalsIgnoreCase("desc");
			Comparator<DynamicObject> c = (a, b) -> {
				int r = QFilter.compareValues(a.get(words[0]), b.get(words[0]));
				if (r == Integer.MIN_VALUE) {
					r = a.get(words[0]) == null ? -1 : 1;
				}
				return desc ? -r : r;
			};
			cmp = cmp == null ? c : cmp.thenComparing(c);
		}
		rows.sort(cmp);
	}

	/** A copy of an object with its entry rows; references to stored records are read fresh from the store when asked. */
	public static DynamicObject copy(DynamicObject src, boolean resolveReferences) {
		return copy(src, src.getDynamicObjectType(), resolveReferences);
	}

	private static DynamicObject copy(DynamicObject src, DynamicObjectType type, boolean resolveReferences) {
		DynamicObject dst = new DynamicObject(type);
		for (Map.Entry<String, Object> e : src.getValues().entrySet()) {
			Object v = e.getValue();
			if (v instanceof DynamicObjectCollection) {
				DynamicObjectCollection rows = (DynamicObjectCollection) v;
				DynamicObjectCollection copyRows = new DynamicObjectCollection(rows.getDynamicObjectType(), dst);
				for (DynamicObject row : rows) {
					copyRows.add(copy(row, resolveReferences));
				}
				v = copyRows;
			} else if (v instanceof DynamicObject && resolveReferences) {
				DynamicObject ref = (DynamicObject) v;
				DynamicObject stored = ref.getPkValue() == null ? null : table(ref.getDynamicObjectType().getName()).get(key(ref.getPkValue()));
				v = stored != null ? copy(stored, false) : ref;
			} else if (v instanceof LocaleString) {
				LocaleString ls = new LocaleString();
				ls.putAll((LocaleString) v);
				v = ls;
			}
			if (type == src.getDynamicObjectType()) {
				dst.getValues().put(e.getKey(), v);
			} else {
				dst.set(e.getKey(), v);
			}
		}
		return dst;
	}
}
