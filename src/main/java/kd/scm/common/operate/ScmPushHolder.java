/*
 * Reads the options of a push operation and uses them to build the conversion parameter and the
 * list of target bills with their usable rules. The constructor copies the push options into
 * fields. buildParameter fills a ConvertOpParameter from the current list or bill view, lets each
 * custom source bill adjust it, and then applies the defaults. loadTargetBills picks the target
 * bills, batch-loads their conversion rules and keeps only bills left with at least one rule,
 * using filterRules and, where bill-type mapping applies, filterBillType.
 */
package kd.scm.common.operate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.IBillView;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.BillTypeMapParser;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.ConvertRuleKeyPair;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.entity.botp.runtime.ConvertOpRule;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.LongProp;
import kd.bos.form.IFormView;
import kd.bos.form.operate.botp.Push;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.scm.common.form.CustomBotpSourceBill;

public class ScmPushHolder{
	/**
	 * When true and a target bill is set, loadTargetBills skips the rule-based bill lookup, and
	 * rules marked invisible are still kept as candidates.
	 */
	private boolean hidePushForm = false;
	private String defTargetBill = "";
	private String defRuleId = "";
	private boolean hasNewRight = false;
	private boolean mustSelectRule = false;
	/**
	 * The constructor replaces this with the customBotpSourceBills option whenever push parameters
	 * exist, so it can be null afterwards; buildParameter checks for that.
	 */
	private List<CustomBotpSourceBill> targetBills = new ArrayList<CustomBotpSourceBill>();

	public List<CustomBotpSourceBill> getTargetBills(){
		return targetBills;
	}

	private Push push = null;

	public ScmPushHolder(Push push){
		this.push = push;
		if(push != null){
			Map<String, Object> parameters = push.getParameter();

			if(parameters != null){
				if(parameters.containsKey("hidepushform")){
					hidePushForm = (boolean) parameters.get("hidepushform");
				}

				if(parameters.containsKey("targetbill")){
					defTargetBill = (String) parameters.get("targetbill");

					// A blank target bill turns hiding off, regardless of the hidepushform option
					// read above, so the target selection is not hidden when there is no target to
					// default to.
					if(StringUtils.isBlank(defTargetBill)){
						hidePushForm = false;
					}
				}

				if(parameters.containsKey("ruleid")){
					defRuleId = (String) parameters.get("ruleid");

					if(StringUtils.isBlank(defRuleId)){
						// A blank ruleid option becomes "@all"; when the option is absent the
						// field stays empty.
						defRuleId = "@all";
					}
				}

				if(parameters.containsKey("ishasright")){
					hasNewRight = (boolean) parameters.get("ishasright");
				}

				if(parameters.containsKey("mustselectrule")){
					mustSelectRule = (boolean) parameters.get("mustselectrule");
				}
				// This is read even when the key is absent, in which case the field becomes null
				// instead of the empty list.
				targetBills = (List<CustomBotpSourceBill>) parameters.get("customBotpSourceBills");
			}
		}
	}

	public ConvertOpParameter buildParameter(){
		ConvertOpParameter opParameter = new ConvertOpParameter();
		opParameter.setOpType(ConvertOpType.Push);

		if(push != null){
			IFormView view = push.getView();
			// 从选项中获取权限校验应用
			String appId = push.getOption().getVariableValue("checkRightAppId", "");
			if(StringUtils.isNotBlank(appId)){
				opParameter.setAppId(appId);
			}

			// A list view passes all its selected rows. A bill view passes one row for the open
			// bill's primary key, flagged as a long key when the key property is a LongProp. Any
			// other view sets no rows.
			if(view instanceof IListView){
				IListView listView = (IListView) view;
				opParameter.setSelectedRows(listView.getSelectedRows());
			}else if(view instanceof IBillView){
				IBillView billView = (IBillView) view;
				IBillModel billModel = (IBillModel) billView.getModel();
				ListSelectedRow row = new ListSelectedRow(billModel.getPKValue(),
						(billModel.getDataEntityType().getPrimaryKey() instanceof LongProp));
				opParameter.setSelectedRows(new ListSelectedRowCollection());

				opParameter.getSelectedRows().add(row);
			}

			// Custom source bills adjust the parameter before the defaults below are set, so the
			// default target, rule and flags always come from this holder's options.
			if(targetBills != null){
				for(CustomBotpSourceBill targetBill : targetBills){
					targetBill.dealCustomBillRules(this.push, opParameter, this);
					targetBill.removeStanderRules(this.push, opParameter, this);
				}
			}

			opParameter.setDefTargetBill(defTargetBill);
			opParameter.setDefRuleId(defRuleId);
			opParameter.setHasRight(hasNewRight);
			opParameter.setMustSelectRule(mustSelectRule);
		}

		return opParameter;
	}

	public List<ConvertBill> loadTargetBills(String srcBillId, Set<Long> billTypeIds){
		List<ConvertBill> list = new ArrayList<ConvertBill>(10);

		List<ConvertBill> bills = null;
		// hidePushForm can stay true when no targetbill option was given, so the target is checked
		// again here; a missing entity type gives an empty display name.
		if(hidePushForm && StringUtils.isNotBlank(defTargetBill)){
			// 如果不显示下推的目标单据选择，则直接用默认的目标单据
			bills = new ArrayList<ConvertBill>();

			ConvertBill targetBill = new ConvertBill();
			MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(defTargetBill);
			targetBill.setEntityNumber(defTargetBill);
			targetBill.setEntityName(
					(dataEntityType != null && dataEntityType.getDisplayName() != null) ? dataEntityType
							.getDisplayName().getLocaleValue() : "");
			bills.add(targetBill);
		}else{
			// 按原来的规则下推
			bills = ConvertMetaServiceHelper.loadConvertBills(srcBillId, ConvertOpType.Push);
		}

		if(bills.isEmpty()){
			return list;
		}

		// Building one key per candidate target lets all rules load in a single batch call.
		List<ConvertRuleKeyPair> crKeys = new ArrayList<ConvertRuleKeyPair>(bills.size());

		for(ConvertBill bill : bills){
			ConvertRuleKeyPair crKey = new ConvertRuleKeyPair(srcBillId, bill.getEntityNumber());
			crKeys.add(crKey);
		}

		Map<ConvertRuleKeyPair, List<ConvertRuleElement>> allRules = ConvertRuleCache.batchLoadRules(crKeys);
		for(ConvertBill bill : bills){
			List<ConvertOpRule> opRules = filterRules(srcBillId, bill, billTypeIds, allRules);

			if(opRules.isEmpty()){
				continue;
			}

			// Surviving rules are appended to the bill's own rule list, and a bill with none is
			// left out. For example, two candidate bills where only one has an enabled rule give a
			// one-element list.
			bill.getRules().addAll(opRules);
			list.add(bill);
		}

		return list;
	}

	protected List<ConvertOpRule> filterRules(String srcEntityId, ConvertBill bill, Set<Long> srcBillTypeIds,
			Map<ConvertRuleKeyPair, List<ConvertRuleElement>> allRules){
		List<ConvertOpRule> opRules = new ArrayList<ConvertOpRule>(10);
		List<ConvertRuleElement> rules = loadRules(srcEntityId, bill.getEntityNumber(), allRules);

		if(rules.isEmpty()){
			return opRules;
		}

		boolean existBillTypePolicy = false;

		// Bill-type filtering applies only when source bill types are given and at least one
		// enabled rule carries bill-type mapping items; otherwise each enabled rule is judged on
		// visibility alone.
		findBillTypePolicy: {
			if(srcBillTypeIds == null || srcBillTypeIds.isEmpty()){
				break findBillTypePolicy;
			}

			for(ConvertRuleElement rule : rules){
				if(rule.isEnabled() && !rule.getBillTypeMapPolicy().getItems().isEmpty()){
					existBillTypePolicy = true;

					break findBillTypePolicy;
				}
			}
		}

		if(existBillTypePolicy){
			return filterBillType(bill, rules, srcBillTypeIds);
		}

		for(ConvertRuleElement rule : rules){
			if(!rule.isEnabled()){
				continue;
			}

			// With the push form shown, rules marked invisible are dropped; with it hidden, they
			// are kept and carry their invisible flag.
			if(!hidePushForm && !rule.isVisibled()){
				continue;
			}

			ConvertOpRule opRule = new ConvertOpRule(rule.getId(), rule.getName().toString());
			opRule.setVisibled(rule.isVisibled());
			opRules.add(opRule);
		}

		return opRules;
	}

	/**
	 * Returns only the enabled rules stored for this source and target pair, or an empty list when
	 * the batch holds no entry for that pair.
	 */
	private List<ConvertRuleElement> loadRules(String sourceEntityNumber, String targetEntityNumber,
			Map<ConvertRuleKeyPair, List<ConvertRuleElement>> allRules){
		ConvertRuleKeyPair key = new ConvertRuleKeyPair(sourceEntityNumber, targetEntityNumber);
		List<ConvertRuleElement> rules = allRules.get(key);

		if(rules == null){
			return new ArrayList<ConvertRuleElement>(0);
		}

		List<ConvertRuleElement> enableRules = new ArrayList<ConvertRuleElement>();

		for(ConvertRuleElement rule : rules){
			if(rule.isEnabled()){
				enableRules.add(rule);
			}
		}

		return enableRules;
	}

	private List<ConvertOpRule> filterBillType(ConvertBill bill, List<ConvertRuleElement> rules,
			Set<Long> srcBillTypeIds){
		MainEntityType targetMainType = EntityMetadataCache.getDataEntityType(bill.getEntityNumber());
		List<ConvertOpRule> opRules = new ArrayList<ConvertOpRule>();
		IDataEntityProperty targetBillTypeProp = null;

		// When the target entity has no bill-type field, the property stays null and every rule
		// that passes the checks below is accepted without mapping.
		if((targetMainType instanceof BillEntityType)
				&& StringUtils.isNotBlank(((BillEntityType) targetMainType).getBillType())){
			targetBillTypeProp = targetMainType.findProperty(((BillEntityType) targetMainType).getBillType());
		}

		Map<Object, DynamicObject> objMap = null;
		DynamicObject[] targetBillTypeObjs = null;

		if(targetBillTypeProp != null){
			objMap = loadTargetBillTypeObjs(targetMainType.getName());
			targetBillTypeObjs = objMap.values().toArray(new DynamicObject[0]);
		}

		BillTypeMapParser parser = new BillTypeMapParser();

		for(ConvertRuleElement rule : rules){
			if(!rule.isEnabled()){
				// 如果规则不是有效状态，则不需要显示
				continue;
			}

			if(!hidePushForm && !rule.isVisibled()){
				// 如果规则不可见，且显示下推界面，则不显示
				continue;
			}

			boolean enabled = false;

			ConvertOpRule opRule = new ConvertOpRule(rule.getId(), rule.getName().toString());
			opRule.setVisibled(rule.isVisibled()); // 继承规则的可见性

			// Source bill types are tried in order, and the first one that allows pushing decides
			// the rule's bill types. For example, if the first source type maps to nothing and the
			// second maps to targets A and B, the rule is enabled with A as the default and both A
			// and B as allowed.
			if(!srcBillTypeIds.isEmpty() && (targetBillTypeProp != null)){
				for(Long srcBillTypeId : srcBillTypeIds){
					parser.tryGetTargetBillTypeIds(rule.getBillTypeMapPolicy(), srcBillTypeId,
							targetBillTypeObjs);

					if(parser.isCannotPushAnyOne()){
						continue;
					}

					// When all target types may be pushed to, the rule records both the allowed
					// and the excluded type ids from the parser.
					if(parser.isCanPushAll()){
						enabled = true;
						opRule.setAllBillType(true);
						opRule.getInvalidBillTypeIds().addAll(parser.getOutCannotPushBillTypeIds());
						opRule.getBillTypeIds().addAll(parser.getOutBillTypeIds());
						break;
					}

					if(!parser.getOutBillTypeIds().isEmpty()){
						enabled = true;
						opRule.setDefBillType(parser.getOutBillTypeIds().get(0));
						opRule.getBillTypeIds().addAll(parser.getOutBillTypeIds());
						break;
					}
				}
			}else{
				enabled = true;
			}

			if(enabled){
				opRules.add(opRule);
			}
		}

		return opRules;
	}

	private Map<Object, DynamicObject> loadTargetBillTypeObjs(String entityNumber){
		// A blank entity number skips the query and gives an empty map, so the parser receives no
		// target bill types.
		if(StringUtils.isBlank(entityNumber)){
			return new HashMap<Object, DynamicObject>();
		}

		QFilter[] filters = new QFilter[1];
		filters[0] = new QFilter("billformid", "=", entityNumber);

		return BusinessDataServiceHelper.loadFromCache("bos_billtype",
				"id, number, name, status, enable, isdefault", filters);
	}

}
