// Stand-in for the SDK's IScmCostModelExtService: the cost-model extension point, adding fixed columns (key -> caption).
package kd.sdk.scm.pbd.extpoint;

import java.util.LinkedHashMap;

public interface IScmCostModelExtService {
	LinkedHashMap<String, Object> getExtColsMap();
}
