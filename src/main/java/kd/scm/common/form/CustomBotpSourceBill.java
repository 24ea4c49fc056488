/*
 * Describes a custom push route from a source bill to a target bill and rewrites the rule id list
 * of a push operation to match it. dealCustomBillRules adds every conversion rule the holder loads
 * from sourceBill toward targetBill. removeStanderRules drops the standard rules from the bill
 * being viewed to targetBill. Running both leaves the custom route's rules in place of the
 * standard ones.
 */
package kd.scm.common.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.ConvertRuleKeyPair;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.entity.botp.runtime.ConvertOpRule;
import kd.bos.form.FormShowParameter;
import kd.bos.form.operate.botp.Push;
import kd.bos.list.ListShowParameter;
import kd.scm.common.operate.ScmPushHolder;

/**
 * 自定义下推路线：下推时改用源单 sourceBill 到目标单 targetBill 的转换规则（可指定执行类 invokeClass，为 CustomBotpExcutor 子类）
 */
public class CustomBotpSourceBill implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sourceBill;

	private String targetBill;

	private String invokeClass;

	public String getSourceBill() {
		return sourceBill;
	}

	public void setSourceBill(String sourceBill) {
		this.sourceBill = sourceBill;
	}

	public String getTargetBill() {
		return targetBill;
	}

	public void setTargetBill(String targetBill) {
		this.targetBill = targetBill;
	}

	public String getInvokeClass() {
		return invokeClass;
	}

	public void setInvokeClass(String invokeClass) {
		this.invokeClass = invokeClass;
	}

	/**
	 * 加入自定义路线（源单到目标单）可用的转换规则
	 */
	public void dealCustomBillRules(Push push, ConvertOpParameter opParameter, ScmPushHolder holder) {
		// Only target bills whose entity number equals targetBill contribute; if targetBill is
		// null, equals is false and nothing is added. The contains check keeps each rule id once,
		// even when this method is called again.
		for (ConvertBill bill : holder.loadTargetBills(sourceBill, null)) {
			if (bill.getEntityNumber().equals(targetBill)) {
				for (ConvertOpRule rule : bill.getRules()) {
					if (!opParameter.getRuleIds().contains(rule.getRuleId())) {
						opParameter.getRuleIds().add(rule.getRuleId());
					}
				}
			}
		}
	}

	/**
	 * 去掉标准路线（下推单据自身到目标单）的转换规则
	 */
	public void removeStanderRules(Push push, ConvertOpParameter opParameter, ScmPushHolder holder) {
		// A list view reports its bill through getBillFormId; any other form uses its own form id.
		FormShowParameter parameter = push.getView().getFormShowParameter();
		String viewEntity = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId()
				: parameter.getFormId();
		// Nothing is removed when the entity is unknown or is already sourceBill. In that case the
		// standard pair is the custom route itself, and removing it would undo
		// dealCustomBillRules.
		if (viewEntity == null || viewEntity.equals(sourceBill)) {
			return;
		}
		ConvertRuleKeyPair standard = new ConvertRuleKeyPair(viewEntity, targetBill);
		Map<ConvertRuleKeyPair, List<ConvertRuleElement>> rules = ConvertRuleCache
				.batchLoadRules(new ArrayList<>(Collections.singletonList(standard)));
		// When no rules exist for the pair, getOrDefault yields an empty list and the ids stay
		// unchanged.
		for (ConvertRuleElement rule : rules.getOrDefault(standard, Collections.emptyList())) {
			opParameter.getRuleIds().remove(rule.getId());
		}
	}
}
