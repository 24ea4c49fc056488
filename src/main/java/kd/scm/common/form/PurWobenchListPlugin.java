/*
 * Narrows a list to one workbench tab. It reads the workbench and tab from the custom parameters,
 * looks up the tab's condition JSON in that workbench's list config, and appends the condition's
 * expression as a query filter.
 */
package kd.scm.common.form;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.scm.common.checkmapping.PurInvoiceCfgUtils;
import kd.scm.common.checkmapping.PurWobenchListConfig;

/**
 * 发票工作台页签列表插件：按自定义参数（wobenchbill 工作台、invoiceCfgNumber 页签）取工作台列表配置中该页签的条件规则
 * （billfilterjson_tag 中的 expression），作为列表过滤条件
 */
public class PurWobenchListPlugin extends AbstractListPlugin {

	@Override
	public void setFilter(SetFilterEvent e) {
		// The base filters are set first, and this method only appends to them.
		super.setFilter(e);
		FormShowParameter parameter = getView().getFormShowParameter();
		String wobenchbill = parameter.getCustomParam("wobenchbill");
		String tab = parameter.getCustomParam("invoiceCfgNumber");
		PurWobenchListConfig config = PurInvoiceCfgUtils.findPurWobenchListConfig(wobenchbill);
		// Any missing piece leaves the filters exactly as the base class set them: no config, a
		// blank tab, a blank condition or a blank expression.
		if (config == null || StringUtils.isBlank(tab)) {
			return;
		}
		String condition = config.getConditionRuleMap().get(tab);
		if (StringUtils.isBlank(condition)) {
			return;
		}
		// A condition of {"expression":"billstatus = 'C'"} adds the filter billstatus = 'C'.
		String expression = JSONObject.parseObject(condition).getString("expression");
		if (StringUtils.isNotBlank(expression)) {
			e.getQFilters().add(QFilter.of(expression));
		}
	}
}
