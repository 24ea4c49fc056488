// Stand-in for the platform's algo RowMeta: the columns of a DataSet.
package kd.bos.algo;

public class RowMeta {
	private final Field[] fields;

	public RowMeta(String[] names, DataType[] types) {
		fields = new Field[names.length];
		for (int i = 0; i < names.length; i++) {
			fields[i] = new Field(names[i], types[i]);
		}
	}

	public Field[] getFields() {
		return fields;
	}

	public int getFieldCount() {
		return fields.length;
	}

	public int getFieldIndex(String name) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}
}
