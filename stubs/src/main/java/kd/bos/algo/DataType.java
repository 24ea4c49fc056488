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
		if (value instanceof String) {
			return StringType;
		} else if (value instanceof Long) {
			return LongType;
		} else if (value instanceof Integer) {
			return IntegerType;
		} else if (value instanceof java.math.BigDecimal) {
			return BigDecimalType;
		} else if (value instanceof Boolean) {
			return BooleanType;
		} else if (value instanceof java.sql.Timestamp) {
			return TimestampType;
		} else if (value instanceof java.util.Date) {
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
