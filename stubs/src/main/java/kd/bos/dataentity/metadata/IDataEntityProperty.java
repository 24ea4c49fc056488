// Stand-in for the platform's IDataEntityProperty: only what this project calls.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
	String getName();

	Class<?> getPropertyType();

	IDataEntityType getParent();

	LocaleString getDisplayName();

	String getAlias();

	Object getValue(Object dataEntity);

	void setValue(Object dataEntity, Object value);
}
