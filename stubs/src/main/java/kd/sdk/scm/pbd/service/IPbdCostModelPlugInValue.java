// Stand-in for the SDK's IPbdCostModelPlugInValue: a value plug-in of a cost-model item.
package kd.sdk.scm.pbd.service;

import kd.sdk.scm.pbd.info.PbdCostModelPlugInValueInfo;

public interface IPbdCostModelPlugInValue {
	Object getValue(PbdCostModelPlugInValueInfo info);
}
