// Stand-in for the platform's ConvertServiceHelper (BOTP push): each selected source bill gives one target bill made by copying
// the same-named fields and entries (only the selected rows of a named entry); links are kept as "botp_bflink" records for the
// tracker. A push needs an enabled "botp_convertrule" record from source to target (the given rule id, when one is set).
package kd.bos.servicehelper.botp;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ConvertServiceHelper {
	public static ConvertOperationResult push(PushArgs args) {
		ConvertOperationResult result = new ConvertOperationResult();
		String source = args.getSourceEntityNumber();
		String target = args.getTargetEntityNumber();
		QFilter ruleFilter = new QFilter("source", "=", source).and("target", "=", target).and("enabled", "=", true);
		if (args.getRuleId() != null && !args.getRuleId().isEmpty()) {
			ruleFilter.and("id", "=", Long.valueOf(args.getRuleId()));
		}
		if (ORM.select("botp_convertrule", new QFilter[] { ruleFilter }, null, 1).isEmpty()) {
			return fail(result, "没有从 " + source + " 到 " + target + " 的可用转换规则");
		}
		// source bill id -> entry key -> selected entry ids (no key: the whole bill)
		Map<Object, Map<String, Set<Object>>> selection = new LinkedHashMap<>();
		for (ListSelectedRow row : args.getSelectedRows()) {
			Map<String, Set<Object>> entries = selection.computeIfAbsent(row.getPrimaryKeyValue(), k -> new LinkedHashMap<>());
			if (row.getEntryEntityKey() != null && row.getEntryPrimaryKeyValue() != null) {
				entries.computeIfAbsent(row.getEntryEntityKey(), k -> new LinkedHashSet<>()).add(key(row.getEntryPrimaryKeyValue()));
			}
		}
		StringJoiner errors = new StringJoiner("; ");
		for (Map.Entry<Object, Map<String, Set<Object>>> e : selection.entrySet()) {
			SourceBillReport report = new SourceBillReport();
			report.setBillId(e.getKey());
			result.getBillReports().add(report);
			DynamicObject bill = ORM.find(source, e.getKey());
			if (bill == null) {
				report.setFailMessage(source + " " + e.getKey() + " 不存在");
				errors.add(report.getFailMessage());
				continue;
			}
			report.setBillNo(bill.getString("billno"));
			DynamicObject targetBill = ORM.create().newDynamicObject(target);
			copy(bill, targetBill, e.getValue(), source, target, bill.getPkValue(), null);
			targetBill.set("billstatus", "A");
			link(source, bill.getPkValue(), null, null, target, targetBill.getPkValue(), null, null);
			result.addTargetDataObject(targetBill);
		}
		if (result.getTargetBillIds().isEmpty() || errors.length() > 0) {
			return fail(result, errors.length() > 0 ? errors.toString() : "没有选择要下推的单据");
		}
		return result;
	}

	/** Pushes, then saves the targets. */
	public static ConvertOperationResult pushAndSave(PushArgs args) {
		ConvertOperationResult result = push(args);
		if (result.isSuccess()) {
			List<DynamicObject> targets = result.loadTargetDataObjects((objs, type) -> {
			}, null);
			OperationResult saved = SaveServiceHelper.saveOperate(args.getTargetEntityNumber(), targets.toArray(new DynamicObject[0]),
					OperateOption.create());
			if (!saved.isSuccess()) {
				StringJoiner errors = new StringJoiner("; ");
				for (IOperateInfo info : saved.getAllErrorOrValidateInfo()) {
					errors.add(info.getMessage());
				}
				fail(result, errors.toString());
			}
		}
		return result;
	}

	private static ConvertOperationResult fail(ConvertOperationResult result, String message) {
		result.setSuccess(false);
		result.setMessage(message);
		return result;
	}

	/** Copies every value but id, billno and billstatus; entry rows get new ids (selected rows only, where the entry names some). */
	private static void copy(DynamicObject src, DynamicObject dst, Map<String, Set<Object>> selected, String source, String target,
			Object srcBillId, Object tgtBillId) {
		dst.set("id", ORM.create().genLongId(target));
		Object billId = tgtBillId == null ? dst.getPkValue() : tgtBillId;
		for (Map.Entry<String, Object> v : src.getValues().entrySet()) {
			String name = v.getKey();
			if ("id".equals(name) || "billno".equals(name) || "billstatus".equals(name)) {
				continue;
			}
			if (v.getValue() instanceof DynamicObjectCollection) {
				Set<Object> ids = selected == null ? null : selected.get(name);
				DynamicObjectCollection rows = dst.getDynamicObjectCollection(name);
				for (DynamicObject row : (DynamicObjectCollection) v.getValue()) {
					if (ids == null || ids.contains(key(row.getPkValue()))) {
						DynamicObject copyRow = rows.addNew();
						copy(row, copyRow, null, source, target, srcBillId, billId);
						if (selected != null) {
							link(source, srcBillId, name, row.getPkValue(), target, billId, name, copyRow.getPkValue());
						}
					}
				}
			} else {
				dst.set(name, v.getValue());
			}
		}
	}

	private static Object key(Object pk) {
		return pk instanceof Number ? (Object) ((Number) pk).longValue() : String.valueOf(pk);
	}

	private static void link(String source, Object sBillId, String sEntry, Object sEntryId, String target, Object tBillId,
			String tEntry, Object tEntryId) {
		DynamicObject link = ORM.create().newDynamicObject("botp_bflink");
		link.set("sbillentity", source);
		link.set("sbillid", sBillId);
		link.set("sentry", sEntry);
		link.set("sentryid", sEntryId);
		link.set("tbillentity", target);
		link.set("tbillid", tBillId);
		link.set("tentry", tEntry);
		link.set("tentryid", tEntryId);
		ORM.save(new DynamicObject[] { link });
	}
}
