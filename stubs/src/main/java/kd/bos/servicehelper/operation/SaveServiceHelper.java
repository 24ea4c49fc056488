// Stand-in for the platform's SaveServiceHelper: saves into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.ORM;

public class SaveServiceHelper {
	public static Object[] save(DynamicObject[] dataEntities) {
		return ORM.save(dataEntities);
	}

	/**
	 * The OperateOption argument is ignored in this stub, unlike the platform, which applies the
	 * option to the save operation.
	 */
	public static OperationResult saveOperate(String entityName, DynamicObject[] dataEntities, OperateOption option) {
		return OperationServiceHelper.operate("save", entityName, dataEntities);
	}

	public static OperationResult saveOperate(String operationKey, String entityName, DynamicObject[] dataEntities, OperateOption option) {
		return OperationServiceHelper.operate(operationKey, entityName, dataEntities);
	}
}
