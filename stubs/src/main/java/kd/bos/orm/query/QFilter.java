// Stand-in for the platform's QFilter: property, operator and value with AND/OR nests, printable and evaluated against stored objects.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public class QFilter implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilterNest> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp.trim().toLowerCase();
		this.value = value;
	}

	/** Parses a simple expression: comparisons joined by AND/OR, with '?' taking the given values in turn. */
	public static QFilter of(String expression, Object... params) {
		return new ExpressionParser(expression, params).parse();
	}

	public String getProperty() {
		return property;
	}

	public String getCP() {
		return cp;
	}

	public Object getValue() {
		return value;
	}

	public QFilter and(QFilter filter) {
		nests.add(new QFilterNest("AND", filter));
		return this;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	public QFilter or(QFilter filter) {
		nests.add(new QFilterNest("OR", filter));
		return this;
	}

	public QFilter or(String property, String cp, Object value) {
		return or(new QFilter(property, cp, value));
	}

	public List<QFilterNest> getNests(boolean includeChild) {
		List<QFilterNest> all = new ArrayList<>();
		for (QFilterNest nest : nests) {
			all.add(nest);
			if (includeChild) {
				all.addAll(nest.getFilter().getNests(true));
			}
		}
		return all;
	}

	/** Whether the object matches: a read gives the values of a property path (several where it runs through entry rows). */
	public boolean test(Function<String, List<Object>> read) {
		// This stub evaluates the filter in memory, against the values the read function returns
		// for each path. The platform's QFilter is instead turned into an SQL condition that the
		// database runs.
		boolean result = testSelf(read);
		for (QFilterNest nest : nests) {
			boolean other = nest.getFilter().test(read);
			result = "AND".equals(nest.op) ? result && other : result || other;
		}
		return result;
	}

	public boolean test(DynamicObject obj) {
		return test(path -> Arrays.asList(obj.get(path)));
	}

	private boolean testSelf(Function<String, List<Object>> read) {
		if (isConstant(property)) {
			return compare(property.trim(), value == null ? null : value.toString().trim());
		}
		for (Object v : read.apply(property)) {
			if (compare(v, value)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isConstant(String property) {
		return property.trim().matches("-?\\d+(\\.\\d+)?|'.*'");
	}

	private boolean compare(Object actual, Object expected) {
		actual = plain(actual);
		switch (cp) {
		case "is null":
			return actual == null || "".equals(actual.toString().trim()) || isZeroId(actual);
		case "is not null":
			return !(actual == null || "".equals(actual.toString().trim()) || isZeroId(actual));
		case "in":
			return contains(expected, actual);
		case "not in":
			return !contains(expected, actual);
		case "like":
		// This stub matches ftlike as an ordinary LIKE pattern, with % and _ as wildcards. The
		// platform runs a full-text search for it instead.
		case "ftlike":
			return actual != null && like(actual.toString(), String.valueOf(expected));
		case "not like":
			return actual == null || !like(actual.toString(), String.valueOf(expected));
		default:
			int c = compareValues(actual, expected);
			switch (cp) {
			case "=":
				return c == 0;
			case "!=":
			case "<>":
				return c != 0;
			case ">":
				return c != Integer.MIN_VALUE && c > 0;
			case ">=":
				return c != Integer.MIN_VALUE && c >= 0;
			case "<":
				return c != Integer.MIN_VALUE && c < 0;
			case "<=":
				return c != Integer.MIN_VALUE && c <= 0;
			default:
				throw new IllegalArgumentException("unknown operator " + cp);
			}
		}
	}

	private static boolean isZeroId(Object v) {
		return v instanceof Number && ((Number) v).longValue() == 0L;
	}

	private static Object plain(Object v) {
		if (v instanceof DynamicObject) {
			return ((DynamicObject) v).getPkValue();
		}
		if (v instanceof ILocaleString) {
			return ((ILocaleString) v).getLocaleValue();
		}
		if (v instanceof MultiBaseDataFilterValue) {
			return ((MultiBaseDataFilterValue) v).getValue();
		}
		return v;
	}

	private static boolean contains(Object expected, Object actual) {
		Collection<?> values;
		expected = plain(expected);
		if (expected instanceof Collection) {
			values = (Collection<?>) expected;
		} else if (expected != null && expected.getClass().isArray()) {
			values = Arrays.asList(toObjects(expected));
		} else {
			values = Arrays.asList(expected);
		}
		for (Object v : values) {
			if (compareValues(actual, plain(v)) == 0) {
				return true;
			}
		}
		return false;
	}

	private static Object[] toObjects(Object array) {
		int n = java.lang.reflect.Array.getLength(array);
		Object[] out = new Object[n];
		for (int i = 0; i < n; i++) {
			out[i] = java.lang.reflect.Array.get(array, i);
		}
		return out;
	}

	private static boolean like(String actual, String pattern) {
		String regex = Pattern.quote(pattern).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
		return actual.matches("(?s)" + regex);
	}

	/** Compares numbers as numbers, dates as dates, booleans with '1'/'0', the rest as text; MIN_VALUE where either is null. */
	public static int compareValues(Object a, Object b) {
		a = plain(a);
		b = plain(b);
		if (a == null || b == null) {
			return a == b ? 0 : Integer.MIN_VALUE;
		}
		if (a instanceof Boolean || b instanceof Boolean) {
			return bool(a) == bool(b) ? 0 : 1;
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		BigDecimal x = number(a);
		BigDecimal y = number(b);
		if (x != null && y != null) {
			return x.compareTo(y);
		}
		return a.toString().compareTo(b.toString());
	}

	private static boolean bool(Object v) {
		return v instanceof Boolean ? (Boolean) v : "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString());
	}

	private static BigDecimal number(Object v) {
		if (v instanceof BigDecimal) {
			return (BigDecimal) v;
		}
		if (v instanceof Number) {
			return new BigDecimal(v.toString());
		}
		String s = v.toString().trim();
		return s.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(s) : null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(property).append(' ').append(cp);
		if (!cp.startsWith("is ")) {
			sb.append(' ').append(render(value));
		}
		for (QFilterNest nest : nests) {
			sb.append(' ').append(nest.op).append(" (").append(nest.getFilter()).append(')');
		}
		return sb.toString();
	}

	private static String render(Object v) {
		v = plain(v);
		if (v instanceof Collection || (v != null && v.getClass().isArray())) {
			StringBuilder sb = new StringBuilder("(");
			for (Object o : v instanceof Collection ? ((Collection<?>) v).toArray() : toObjects(v)) {
				sb.append(sb.length() > 1 ? "," : "").append(render(o));
			}
			return sb.append(')').toString();
		}
		return v instanceof Number || v instanceof Boolean ? v.toString() : "'" + v + "'";
	}

	public static class QFilterNest implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String op;
		private final QFilter filter;

		QFilterNest(String op, QFilter filter) {
			this.op = op;
			this.filter = filter;
		}

		public String getOp() {
			return op;
		}

		public QFilter getFilter() {
			return filter;
		}
	}

	private static class ExpressionParser {
		private static final Pattern TOKEN = Pattern.compile(
				"\\s*(\\(|\\)|,|'(?:[^']|'')*'|not\\s+in\\b|not\\s+like\\b|is\\s+not\\s+null\\b|is\\s+null\\b|and\\b|or\\b|in\\b|like\\b|!=|<>|>=|<=|=|>|<|\\?|[\\w.]+|-?\\d+(?:\\.\\d+)?)",
				Pattern.CASE_INSENSITIVE);
		private final List<String> tokens = new ArrayList<>();
		private final Object[] params;
		private int pos;
		private int param;

		ExpressionParser(String expression, Object[] params) {
			this.params = params;
			Matcher m = TOKEN.matcher(expression);
			int end = 0;
			while (m.find() && m.start() == end) {
				tokens.add(m.group(1));
				end = m.end();
			}
			if (expression.substring(end).trim().length() > 0) {
				throw new IllegalArgumentException("cannot parse filter: " + expression);
			}
		}

		QFilter parse() {
			QFilter f = parseOr();
			if (pos != tokens.size()) {
				throw new IllegalArgumentException("cannot parse filter near " + tokens.get(pos));
			}
			return f;
		}

		private QFilter parseOr() {
			QFilter f = parseAnd();
			while (peek("or")) {
				pos++;
				f = new QFilter("1", "=", 1).and(f).or(parseAnd());
			}
			return f;
		}

		private QFilter parseAnd() {
			QFilter f = parseTerm();
			while (peek("and")) {
				pos++;
				f.and(parseTerm());
			}
			return f;
		}

		private QFilter parseTerm() {
			if (peek("(")) {
				pos++;
				QFilter inner = parseOr();
				pos++;
				return new QFilter("1", "=", 1).and(inner);
			}
			String prop = tokens.get(pos++);
			String op = tokens.get(pos++).replaceAll("\\s+", " ").toLowerCase();
			if (op.startsWith("is ")) {
				return new QFilter(prop, op, null);
			}
			if (op.endsWith("in")) {
				List<Object> values = new ArrayList<>();
				pos++;
				while (!peek(")")) {
					if (!peek(",")) {
						values.add(value(tokens.get(pos)));
					}
					pos++;
				}
				pos++;
				return new QFilter(prop, op, values);
			}
			return new QFilter(prop, op, value(tokens.get(pos++)));
		}

		private Object value(String token) {
			if ("?".equals(token)) {
				return params[param++];
			}
			if (token.startsWith("'")) {
				return token.substring(1, token.length() - 1).replace("''", "'");
			}
			return token.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(token) : token;
		}

		private boolean peek(String token) {
			return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(token);
		}
	}
}
