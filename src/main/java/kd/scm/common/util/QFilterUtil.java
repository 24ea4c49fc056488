/*
 * Turns the value of an IN condition into query parameters. getWithoutDuplicateInValues flattens
 * an array, a collection, an iterable, a multi-basedata value or a single object into an Object[],
 * removing duplicates for arrays, sets, other collections and iterables. getInQParameter pairs
 * those values with a matching "?,?,..." placeholder list. parametertoString renders the same
 * values as comma-separated SQL literal text. HugeInConfig.limitInSize is applied to the
 * deduplicated count for arrays, non-Set collections and iterables.
 */
package kd.scm.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.config.ORMConfig;
import kd.bos.orm.query.MultiBaseDataFilterValue;
import kd.bos.orm.query.QParameter;
import kd.bos.orm.query.hugein.HugeInConfig;

/**
 * 共用工具
 */
public class QFilterUtil {
	private static final Log logger = LogFactory.getLog(QFilterUtil.class);

	/**
	 * Value转SQL文字符串
	 * 
	 * @param value
	 *            值
	 * @return SQL文字符串
	 */
	private static String toSqlValueString(Object value) {
		String v = String.valueOf(value);
		// Single quotes are doubled, so O'Brien becomes O''Brien; the caller adds the surrounding
		// quotes.
		return v.replaceAll("'", "''");
	}

	/**
	 * Value转SQL文字符串
	 *
	 * @param value
	 *            值
	 * @return SQL文字符串
	 */
	public static String parametertoString(Object value) {
		// A null value, or one that yields no elements, renders as an empty string.
		QParameter p = getInQParameter(value);
		if (p == null) {
			return "";
		}
		Object[] params = p.getParameters();
		StringBuilder s = new StringBuilder(params.length * 10);
		for (Object param : params) {
			if (s.length() > 0) {
				s.append(',');
			}

			// A null element renders as an empty quoted literal ''.
			if (param == null) {
				s.append("''");
				continue;
			}

			Class<?> cls = param.getClass();
			// Numbers and Booleans go in unquoted, and dates are quoted in yyyy-MM-dd HH:mm:ss
			// form; for example 5, true and a date give 5,true,'2000-01-01 00:00:00'.
			if (kd.bos.orm.query.QFilterUtil.isNumber(cls) || cls == Boolean.class) {
				s.append(param);
			} else if (Date.class.isAssignableFrom(cls)) {
				s.append('\'').append(DateUtil.date2str((Date) param, "yyyy-MM-dd HH:mm:ss")).append('\'');
			} else if (cls.isArray()) {
				// 数组
				int n = Array.getLength(param);
				// Each element of a nested array goes back through parametertoString, so the array
				// {1,2} renders as 1,2 within the outer list.
				for (int i = 0; i < n; i++) {
					if (i > 0) {
						s.append(',');
					}
					s.append(parametertoString(Array.get(param, i)));
				}
			} else if (param instanceof MultiBaseDataFilterValue) {
				// 基础资料多属性
				MultiBaseDataFilterValue multi = (MultiBaseDataFilterValue) param;
				// A multi-property basedata value renders as a JSON-like object holding its
				// basedata name, join property and value.
				s.append("{\"baseDataName\":\"").append(multi.getBaseDataName()).append("\",\"joinProperty\":\"").append(multi.getJoinProperty())
						.append("\",\"value\":\"").append(multi.getValue()).append("\"}");
			} else {
				// Any other type is written as its String.valueOf text, quote-escaped and wrapped
				// in single quotes.
				s.append('\'').append(toSqlValueString(param)).append('\'');
			}
		}
		return s.toString();
	}

	/**
	 * 根据In条件取sql语句中的参数
	 * 
	 * @param value
	 *            条件值
	 * @return sql语句中的参数
	 */
	static QParameter getInQParameter(Object value) {
		if (value == null) {
			return null;
		}

		// in条件，消除重复大量数据
		Object[] params = getWithoutDuplicateInValues(value);

		int c = params.length;
		// Zero values give null instead of a QParameter with an empty placeholder list.
		if (c > 0) {
			String sql = multiParamsSQL(c);
			return new QParameter(sql, params);
		}

		return null;
	}

	/**
	 * 拼接多个参数的sql，如：?,?,?,?,?
	 * 
	 * @param c
	 *            数量
	 * @return 取sql语句中的参数
	 */
	static String multiParamsSQL(int c) {
		// For example, c = 3 builds "?,?,?", and c = 0 builds "".
		StringBuilder s = new StringBuilder(c * 2);
		for (int i = 0; i < c; i++) {
			if (i > 0) {
				s.append(',');
			}
			s.append('?');
		}
		return s.toString();
	}

	/**
	 * 取出In条件中的参数
	 * 
	 * @param values
	 *            In条件的参数
	 * @return 参数集合（不包含重复项）
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object[] getWithoutDuplicateInValues(Object values) {
		if (values == null) {
			return null;
		}

		long startTime = System.currentTimeMillis();
		Object[] params = null;
		if (values.getClass().isArray()) {
			// 数组
			int c = Array.getLength(values);
			// The set removes duplicates, so {1,1,2} gives two parameters. Their order follows the
			// HashSet, not the input.
			Set<Object> set = new HashSet(c);
			for (int i = 0; i < c; i++) {
				set.add(Array.get(values, i));
			}
			c = set.size();
			// The size limit is checked on the distinct count, after duplicates are removed.
			HugeInConfig.limitInSize(c);
			params = set.toArray(new Object[c]);
		} else if (values instanceof Set) {
			// A Set is already distinct, so it is copied straight to an array; this branch does
			// not call limitInSize.
			params = ((Set) values).toArray(new Object[0]);
		} else if (values instanceof Collection) {
			Set<Object> set = new HashSet((Collection) values);
			int c = set.size();
			HugeInConfig.limitInSize(c);
			params = set.toArray(new Object[c]);
		} else if (values instanceof Iterable) {
			Set<Object> set = new HashSet(16);
			for (Object item : (Iterable) values) {
				set.add(item);
			}
			int c = set.size();
			HugeInConfig.limitInSize(c);
			params = set.toArray(new Object[c]);
		} else if (values instanceof MultiBaseDataFilterValue) {
			Object originValue = ((MultiBaseDataFilterValue) values).getValue();
			if (originValue instanceof Collection) {
				// The inner value of a multi-basedata filter is copied as is, without removing
				// duplicates or checking the size limit.
				params = ((Collection) originValue).toArray();
			} else {
				params = new Object[] { originValue };
			}
		} else {
			// Any other single object becomes a one-element array.
			params = new Object[] { values };
		}

		// The elapsed time is logged only when the ORM record-logging switch is on.
		if (ORMConfig.LOG_RECORD.getBoolean()) {
			logger.info("getWithoutDuplicateInValues cost : [" + (System.currentTimeMillis() - startTime) + "]ms");
		}

		return params;
	}
}
