// Stand-in for the platform's PackageDataEvent: a list cell is being packed; the source is its column, a plug-in may set the text shown.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

public class PackageDataEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final transient DynamicObject rowData;
	private transient Object formatValue;

	public PackageDataEvent(Object source, DynamicObject rowData) {
		super(source);
		this.rowData = rowData;
	}

	public DynamicObject getRowData() {
		return rowData;
	}

	public Object getFormatValue() {
		return formatValue;
	}

	public void setFormatValue(Object formatValue) {
		this.formatValue = formatValue;
	}
}
