// Stand-in for the platform's IDataEntityType: only what this project calls.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {
	String getName();

	DataEntityPropertyCollection getProperties();

	IDataEntityProperty getPrimaryKey();
}
