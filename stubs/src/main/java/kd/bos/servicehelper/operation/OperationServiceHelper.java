// Stand-in for the platform's OperationServiceHelper: save, submit, audit, unsubmit, unaudit and delete change the stored bill's status; enable sets its 'enable' flag.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.ORM;

public class OperationServiceHelper {
	/**
	 * The option is ignored in this stub, and no validators or operation plug-ins run; the
	 * platform's operation service applies both.
	 */
	public static OperationResult executeOperate(String operationKey, String entityName, Object[] pks, OperateOption option) {
		List<DynamicObject> bills = new ArrayList<>();
		OperationResult result = new OperationResult();
		for (Object pk : pks) {
			DynamicObject bill = ORM.find(entityName, pk);
			if (bill == null) {
				result.addErrorInfo(new OperateErrorInfo("数据不存在: " + pk, pk));
			} else {
				bills.add(bill);
			}
		}
		OperationResult done = operate(operationKey, entityName, bills.toArray(new DynamicObject[0]));
		done.getAllErrorOrValidateInfo().addAll(0, result.getAllErrorOrValidateInfo());
		return settle(done);
	}

	public static OperationResult executeOperate(String operationKey, String entityName, DynamicObject[] dataEntities, OperateOption option) {
		return operate(operationKey, entityName, dataEntities);
	}

	/** Runs an operation: the status a bill must have, the status it gets ('' for delete). */
	static OperationResult operate(String operationKey, String entityName, DynamicObject[] bills) {
		String[] rule;
		switch (operationKey) {
		case "save":
			rule = new String[] { "A", "A" };
			break;
		case "submit":
			rule = new String[] { "A", "B" };
			break;
		case "unsubmit":
			rule = new String[] { "B", "A" };
			break;
		case "audit":
			rule = new String[] { "B", "C" };
			break;
		case "unaudit":
			rule = new String[] { "C", "A" };
			break;
		case "delete":
			rule = new String[] { "A", "" };
			break;
		default:
			rule = new String[] { null, null };
		}
		OperationResult result = new OperationResult();
		for (DynamicObject bill : bills) {
			String status = bill.getString("billstatus");
			boolean isNew = bill.getPkValue() == null || ORM.find(entityName, bill.getPkValue()) == null;
			if (rule[0] != null && !isNew && status != null && !status.isEmpty() && !rule[0].equals(status)
					&& !"save".equals(operationKey)) {
				result.addErrorInfo(new OperateErrorInfo(operationKey + ": " + entityName + " " + bill.getPkValue()
						+ " status " + status, bill.getPkValue()));
				continue;
			}
			if ("".equals(rule[1])) {
				ORM.delete(entityName, new Object[] { bill.getPkValue() });
			} else {
				if ("enable".equals(operationKey)) {
					bill.set("enable", "1");
				}
				if (rule[1] != null && (!"save".equals(operationKey) || status == null || status.isEmpty())) {
					bill.set("billstatus", rule[1]);
				}
				ORM.save(new DynamicObject[] { bill });
			}
			result.getSuccessPkIds().add(bill.getPkValue());
		}
		return settle(result);
	}

	/** As on the platform, an operation succeeds when at least one bill did (or none failed), its errors kept. */
	private static OperationResult settle(OperationResult result) {
		result.setSuccess(!result.getSuccessPkIds().isEmpty() || result.getAllErrorOrValidateInfo().isEmpty());
		return result;
	}
}
