/*
 * Seeds a few records through the platform save service, calls the shared tax, amount, unit
 * conversion, date, buyer and business type helpers and prints their results. It then drives a
 * list plugin through its events in host order and prints what the view recorded. The request
 * context is set first, so every later call runs as user 1001 with Chinese as the language.
 */
package kd.scm.common.example;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.lang.Lang;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.form.PurTplCardListOfficeSinglePlugin;
import kd.scm.common.util.BussinessTypeUtils;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.PurBizPersonUtil;
import kd.scm.common.util.cal.CalculateUtils;

/**
 * 示例：扮演平台的角色，设置请求上下文、写入几条数据，再调用公共工具并打印结果
 */
public class Example {

	public static void main(String[] args) {
		RequestContext ctx = RequestContext.get();
		ctx.setUserId("1001");
		ctx.setLang(Lang.zh_CN);

		// Both units are saved before the conversion record because that record refers to their
		// primary keys; numerator 1 and denominator 1000 relate the gram unit to the kilogram
		// unit.
		DynamicObject gram = save("bd_measureunits", "number", "g", "precision", 0, "precisionaccount", "1");
		DynamicObject kilo = save("bd_measureunits", "number", "kg", "precision", 3, "precisionaccount", "1");
		save("bd_measureunitconv", "material", 0L, "measureunitid", gram.getPkValue(), "desmuid", kilo.getPkValue(),
				"numerator", 1, "denominator", 1000);
		// The buyer record is tied to user 1001, the same id set in the context, so the buyer
		// lookup below runs against a record linked to the current user.
		save("pur_bizperson", "user", 1001L, "status", "C", "number", "BP-01");
		save("bd_biztype", "number", "604001");
		save("bd_biztype", "number", "110");

		BigDecimal price = new BigDecimal("100");
		BigDecimal taxPrice = CalculateUtils.calTaxPrice(price, new BigDecimal("13"), 2);
		System.out.println("含税单价(100, 13%): " + taxPrice);
		System.out.println("金额(3 x 含税单价): " + CalculateUtils.calAmount(new BigDecimal("3"), taxPrice, 2));
		System.out.println("2500g 换算为 kg: " + CommonUtil.getDesQtyConv(1L, (Long) gram.getPkValue(),
				new BigDecimal("2500"), kilo));
		Date today = DateUtil.string2date("2026-12-15", "yyyy-MM-dd");
		System.out.println("近六个月: " + DateUtil.assembleContinuousMonth(today));
		System.out.println("当前用户的采购员: " + PurBizPersonUtil.getBizPerson());
		System.out.println("委外业务类型: " + BussinessTypeUtils.getOmBussnissTypeIds());

		// 扮演平台：打开带状态页签的采购订单列表，按宿主顺序触发插件事件，打印视图记录
		save("pbd_list_status", "enable", "1", "sourcebill", "pur_order", "tabgroup", "tab_1", "name", "已审核",
				"billfilterjson_tag", "{\"expression\":\"billstatus = 'C'\"}");
		// One order in status A and one in status C mean a filter on billstatus = 'C' has one row
		// to keep and one to drop.
		save("pur_order", "billstatus", "A");
		save("pur_order", "billstatus", "C");
		// The controls are added under fixed keys before the plugin is attached, so they already
		// exist when its events run.
		FormView view = new FormView(new ListShowParameter(), new FormDataModel("pur_order"));
		BillList list = view.addControl(new BillList("billlistap", "pur_order"));
		view.addControl(new Tab("tabap", "tab_0", "tab_1", "tab_2"));
		view.addControl(new Label("labelap"));
		PurTplCardListOfficeSinglePlugin listPlugin = new PurTplCardListOfficeSinglePlugin();
		listPlugin.setView(view);
		listPlugin.registerListener(new EventObject(view));
		listPlugin.beforeBindData(new EventObject(view));
		// setFilter fills the event's QFilters, and those are handed to the provider. The provider
		// is attached to the list before afterBindData, so that event sees a list already bound to
		// the filtered query.
		SetFilterEvent filterEvent = new SetFilterEvent(list);
		listPlugin.setFilter(filterEvent);
		ListDataProvider provider = new ListDataProvider();
		provider.setEntityId("pur_order");
		provider.setQFilters(filterEvent.getQFilters());
		list.setProvider(provider);
		listPlugin.afterBindData(new EventObject(view));
		// clientCalls and visible are read only after every event has run, so they show the
		// combined effect of the whole sequence.
		for (Object[] call : view.clientCalls) {
			System.out.println("列表视图记录: " + Arrays.deepToString(call));
		}
		System.out.println("隐藏的页签: " + view.visible);
	}

	/**
	 * keyValues alternates field name and value; for example ("number", "g", "precision", 0) sets
	 * two fields. An odd count throws ArrayIndexOutOfBoundsException and a non-String key throws
	 * ClassCastException. The saved object itself is returned so callers can read its primary key.
	 */
	private static DynamicObject save(String entity, Object... keyValues) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < keyValues.length; i += 2) {
			obj.set((String) keyValues[i], keyValues[i + 1]);
		}
		SaveServiceHelper.save(new DynamicObject[] { obj });
		return obj;
	}
}
