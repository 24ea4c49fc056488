// Stand-in for the platform's algo DataType: the column types of a DataSet.
package kd.bos.algo;

public class DataType {
	public static final DataType StringType = new DataType("String");
	public static final DataType LongType = new DataType("Long");
	public static final DataType IntegerType = new DataType("Integer");
	public static final DataType BigDecimalType = new DataType("BigDecimal");
	public static final DataType BooleanType = new DataType("Boolean");
	public static final DataType DateType = new DataType("Date");
	public static final DataType TimestampType = new DataType("Timestamp");
	public static final DataType AnyType = new DataType("Any");

	private final String name;

	private DataType(String name) {
		this.name = name;
	}

	/** The type of a value: numbers, text, booleans and dates by their class; anything else AnyType. */
	public static DataType of(Object value) {
		return value == null ? AnyType : of(value.getClass());
	}

	/** The type of a class's values (multi-language text reads as text); anything else AnyType. */
	public static DataType of(Class<?> type) {
		if (String.class == type || kd.bos.dataentity.entity.ILocaleString.class.isAssignableFrom(type)) {
			return StringType;
		} else if (Long.class == type) {
			return LongType;
		} else if (Integer.class == type) {
			return IntegerType;
		} else if (java.math.BigDecimal.class == type) {
			return BigDecimalType;
		} else if (Boolean.class == type) {
			return BooleanType;
		} else if (java.sql.Timestamp.class.isAssignableFrom(type)) {
			return TimestampType;
		} else if (java.util.Date.class.isAssignableFrom(type)) {
			return DateType;
		}
		return AnyType;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
