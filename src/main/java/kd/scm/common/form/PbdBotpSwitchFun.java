/*
 * Decides how a push from the selected source bills should be converted: the standard conversion,
 * a custom adaptation, an undecidable mix, or a refusal for bills that are not audited.
 * isNormalPush first checks that the souApplyBotp parameter is on, then collects the selected rows
 * from a list or the single open bill and passes them to normalTargetRows. That method expands the
 * rows into bill and entry keys, queries sou_compare for their entries, and sets flags by whether
 * each matched entry has a source entry id and whether its bill status is C. For the custom case
 * it appends a source/target pair to this instance's sourceBills list and puts that list into the
 * push parameters.
 */
package kd.scm.common.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.IBillView;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.operate.botp.Push;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 判定下推走标准转换还是自定义适配的方式
 */
public class PbdBotpSwitchFun {
	
	public static final char STANDARD = '1'; // 标准的不要动

	public static final char PBD_BOTP = '2'; // 走我们自定义适配的方式
	
	public static final char UN_KNOW = '3'; // 不确定
	
	public static final char NO_NORMAL = '4'; // 单据非已审核状态，不能反下推
	
	/**
	 * Shared across calls on this instance: normalTargetRows appends one entry per custom
	 * decision, and this same list object is the one placed in the push parameters.
	 */
	private List<CustomBotpSourceBill> sourceBills = new ArrayList<CustomBotpSourceBill>(1);
	
	/**
	 * 判定是标准的还是依赖改造的方式
	 * @param push 下推参数
	 * @return STANDARD、PBD_BOTP、UN_KNOW 或 NO_NORMAL
	 */
	protected char isNormalPush(Push push) {
		// When the parameter is off, or push is null, the result is STANDARD without any rows
		// being read.
		boolean souApplyBotp = judgeParameter();
		if (push != null && souApplyBotp) {
			IFormView view = push.getView();
			ListSelectedRowCollection rows = new ListSelectedRowCollection();
			if (view instanceof IListView) {
				// 列表可以选中多行
				ListSelectedRowCollection selectedRows = ((IListView)view).getSelectedRows();
				rows.addAll(selectedRows);
			} else if (view instanceof IBillView) {
				IBillView billView = ((IBillView)view);
				IBillModel billModel = (IBillModel) billView.getModel();
				ListSelectedRow row = new ListSelectedRow(billModel.getPKValue(), Boolean.TRUE);
				rows.add(row);
			}
			
			// An empty selection, or a view that is neither a list nor a bill, falls through to
			// STANDARD.
			if (!rows.isEmpty()) {
				return normalTargetRows(push, rows);
			}
		}
		
		return STANDARD;
		
	}
	
	protected boolean judgeParameter() {
		boolean souApplyBotp = QueryServiceHelper.exists("pur_updateparamconfig", new QFilter[]{
				new QFilter("paramkey", "=", "souApplyBotp")
				.and(new QFilter("paramvalue", "=", "Y"))
				});
		return souApplyBotp;
	}
	protected char normalTargetRows(Push push, ListSelectedRowCollection rows) {
		
		Map<String, Boolean> resultMap = validateSourceData(rows);
		Boolean flag = resultMap.get("flag");
		Boolean flag1 = resultMap.get("flag1");
		Boolean noformal = resultMap.get("noformal");
		// The checks run in this order, so any non-audited entry gives NO_NORMAL whatever the
		// other flags say; flag and flag1 are always set by getSourceDataFromDb, so unboxing them
		// cannot meet null.
		if(noformal!=null && noformal) {
			return NO_NORMAL;
		}
		if (flag && flag1) {
			return UN_KNOW;
		}
		// Only the case where every matched entry has a source entry id takes the custom path:
		// flag=false with flag1=true gives PBD_BOTP, while flag=true alone, or no matched entries
		// at all, gives STANDARD.
		if (!flag && flag1) {
			
			Map<String, Object> parameter = push.getParameter();
			// 源单采购申请单，目标单采购订单
			CustomBotpSourceBill customBotpSourceBill = new CustomBotpSourceBill();
			customBotpSourceBill.setSourceBill("pm_purapplybill");
			customBotpSourceBill.setTargetBill("pm_purorderbill");
			// Each call appends another pair, so repeated calls on one instance leave repeated
			// entries in the list put into the parameters.
			addCustomBotpSourceBill(customBotpSourceBill);
			if (parameter != null) {
				List<CustomBotpSourceBill> customBotpSourceBills = getSourceBills();
				parameter.put("customBotpSourceBills", customBotpSourceBills);
			}
			return PBD_BOTP;
		}
		
		return STANDARD;
	}
	
	private Map<String, Boolean> validateSourceData(ListSelectedRowCollection rows) {
		Map<String, Character> wholeBill = new HashMap<String, Character>(); // 存放整单id
		Set<Object> pramaryKeys = new HashSet<Object>();
		Map<String, Character> entityKeys = new HashMap<String, Character>();
		// The three containers start empty and are filled by CustomBotpExcutor from the selected
		// rows before the query reads them.
		CustomBotpExcutor.fillWholeAndEntityKeys(pramaryKeys, wholeBill, entityKeys, rows);
		return getSourceDataFromDb(pramaryKeys, wholeBill, entityKeys);
	}
	
	protected Map<String, Boolean> getSourceDataFromDb(Set<Object> pramaryKeys,
					Map<String, Character> wholeBill, Map<String, Character> entityKeys) {
		Map<String, Boolean> resultMap = new HashMap<String, Boolean>(2);
		resultMap.put("flag",Boolean.FALSE);
		resultMap.put("flag1",Boolean.FALSE);
		// 查询所选单据的分录来源信息
		DynamicObjectCollection storeRows = QueryServiceHelper.query("sou_compare", "id,materialentry.id,materialentry.prentryid,billstatus", new QFilter[] {
				new QFilter("id", "in", pramaryKeys)
		});
		// Each result row is one entry of a selected bill; it is checked once against the
		// whole-bill keys by bill id and once against the entry keys by entry id, and setting the
		// same flag twice has no further effect.
		for (DynamicObject row : storeRows) {
			dealResultMap(wholeBill, row, "id", "materialentry.prentryid", resultMap);
			dealResultMap(entityKeys, row, "materialentry.id","materialentry.prentryid", resultMap);
		}
		
		return resultMap;
	}

	protected void dealResultMap(Map<String, Character> wholeBill, DynamicObject row, String idstr, String prentryid,
			Map<String, Boolean> resultMap) {
		// 选中的单据或分录：无来源分录标记flag，有来源分录标记flag1，两者都有则无法判别
		Character id = wholeBill.get(row.getString(idstr));
		if (id != null) {
			if (StringUtils.isBlank(row.getString(prentryid))) {
				resultMap.put("flag", Boolean.TRUE);
			} else {
				resultMap.put("flag1", Boolean.TRUE);
			}
			// 非已审核的单据不能反下推
			if (!StringUtils.equals("C", row.getString("billstatus"))) {
				resultMap.put("noformal", Boolean.TRUE);
			}
		}
	}
	
	
	
	/**
	 * @param customBotpSourceBill the sourceBill to add
	 */
	public void addCustomBotpSourceBill(CustomBotpSourceBill customBotpSourceBill) {
		this.sourceBills.add(customBotpSourceBill);
	}

	/**
	 * @return the sourceBills
	 */
	public List<CustomBotpSourceBill> getSourceBills() {
		return sourceBills;
	}
    
}
