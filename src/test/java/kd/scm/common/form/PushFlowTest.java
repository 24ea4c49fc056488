/*
 * Covers the custom push flow from quotation comparisons back to the purchase requests they came
 * from. Setup stores one request with two material rows and one audited comparison whose two rows
 * point at those request rows and carry different suppliers. `ListView` plays the host list with a
 * chosen selection, and `Push` is built on it. The tests run `PbdBotpSwitchFun` to pick the push
 * kind, `ScmPushHolder` to build the convert parameter and filter rules, and `CustomBotpExcutor`
 * to run a push grouped by supplier or a standard one.
 */
package kd.scm.common.form;

import static kd.scm.common.TestData.obj;
import static kd.scm.common.TestData.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.operate.botp.Push;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.scm.common.operate.ScmPushHolder;

public class PushFlowTest {

	/** The host's list view of an entity, with the rows the user selected. */
	static class ListView extends FormView implements IListView {
		/**
		 * `getSelectedRows` returns this same collection, so tests add rows to it after the view
		 * is built.
		 */
		final ListSelectedRowCollection rows = new ListSelectedRowCollection();

		ListView(String entity) {
			// The list parameter names the entity as its bill form, which is how the push learns
			// which entity the rows belong to.
			super(listParameter(entity), new FormDataModel(entity));
		}

		static ListShowParameter listParameter(String entity) {
			ListShowParameter p = new ListShowParameter();
			p.setBillFormId(entity);
			return p;
		}

		@Override
		public ListSelectedRowCollection getSelectedRows() {
			return rows;
		}
	}

	private DynamicObject apply;
	private DynamicObject compare;



	/**
	 * Names the rule "source-target" and saves it at once, so later rule lookups find it;
	 * `enabled` and `visibled` are the two flags the holder filters on.
	 */
	static DynamicObject rule(String source, String target, boolean enabled, boolean visibled) {
		DynamicObject r = obj("botp_convertrule", "name", source + "-" + target, "source", source, "target", target, "enabled", enabled,
				"visibled", visibled);
		ORM.save(new DynamicObject[] { r });
		return r;
	}

	@Before
	public void setUp() {
		ORM.clearAll();
		apply = obj("pm_purapplybill", "billno", "PA-1", "billstatus", "C");
		// The material ids 501 and 502 are the values the grouped push must later carry into the
		// orders.
		row(apply, "billentry", "material", 501L, "qty", 3);
		row(apply, "billentry", "material", 502L, "qty", 4);
		ORM.save(new DynamicObject[] { apply });
		compare = obj("sou_compare", "billno", "CP-1", "billstatus", "C", "taxtype", "1", "businesstype", 9L, "paycond", 8L);
		// This must run after the request is saved, since it copies the request's key and its
		// rows' keys into each comparison row; the suppliers come out as 200 and 201.
		for (int i = 0; i < 2; i++) {
			DynamicObject applyRow = apply.getDynamicObjectCollection("billentry").get(i);
			row(compare, "materialentry", "prbillid", apply.getPkValue(), "prentryid", applyRow.getPkValue(), "entrypurorg", 100L,
					"supplier", 200L + i, "quotecurr", 1L);
		}
		ORM.save(new DynamicObject[] { compare });
	}

	private Push pushOfSelectedCompare() {
		ListView view = new ListView("sou_compare");
		// The saved comparison is the only selected row.
		view.rows.add(new ListSelectedRow(compare.getPkValue()));
		return new Push(view);
	}

	@Test
	public void customPushIsChosenForComparisonsFromPurchaseRequests() {
		// With this parameter set to Y, an audited comparison made from purchase requests gets the
		// custom push, and the push parameter then holds the route list with the request entity as
		// its source.
		ORM.save(new DynamicObject[] { obj("pur_updateparamconfig", "paramkey", "souApplyBotp", "paramvalue", "Y") });
		Push push = pushOfSelectedCompare();
		assertEquals(PbdBotpSwitchFun.PBD_BOTP, new PbdBotpSwitchFun().isNormalPush(push));
		List<?> routes = (List<?>) push.getParameter().get("customBotpSourceBills");
		assertEquals("pm_purapplybill", ((CustomBotpSourceBill) routes.get(0)).getSourceBill());

		// Setting the comparison back to status B changes the answer to `NO_NORMAL` while the
		// parameter is still present.
		compare.set("billstatus", "B");
		ORM.save(new DynamicObject[] { compare });
		assertEquals(PbdBotpSwitchFun.NO_NORMAL, new PbdBotpSwitchFun().isNormalPush(pushOfSelectedCompare()));
		// The null filter removes every parameter row; without the parameter the answer is
		// `STANDARD` even though the status is still B.
		ORM.delete("pur_updateparamconfig", (kd.bos.orm.query.QFilter[]) null);
		assertEquals(PbdBotpSwitchFun.STANDARD, new PbdBotpSwitchFun().isNormalPush(pushOfSelectedCompare()));
	}

	@Test
	public void pushHolderBuildsParameterAndOffersOnlyUsableRules() {
		// Of the four rules only this one is enabled, visible and starts from the route's source
		// entity; the invisible one, the disabled one and the one starting from the comparison
		// must all be left out.
		String custom = String.valueOf(rule("pm_purapplybill", "pm_purorderbill", true, true).getPkValue());
		rule("pm_purapplybill", "pm_purorderbill", true, false);
		rule("pm_purapplybill", "pm_purorderbill", false, true);
		rule("sou_compare", "pm_purorderbill", true, true);
		CustomBotpSourceBill route = new CustomBotpSourceBill();
		route.setSourceBill("pm_purapplybill");
		route.setTargetBill("pm_purorderbill");
		Push push = pushOfSelectedCompare();
		push.getParameter().put("targetbill", "pm_purorderbill");
		// An empty rule id comes out as "@all" in the built parameter.
		push.getParameter().put("ruleid", "");
		push.getParameter().put("ishasright", true);
		push.getParameter().put("customBotpSourceBills", Collections.singletonList(route));
		ScmPushHolder holder = new ScmPushHolder(push);

		ConvertOpParameter parameter = holder.buildParameter();
		assertEquals(compare.getPkValue(), parameter.getSelectedRows().get(0).getPrimaryKeyValue());
		assertEquals("pm_purorderbill", parameter.getDefTargetBill());
		assertEquals("@all", parameter.getDefRuleId());
		assertTrue(parameter.isHasRight());
		assertEquals(Collections.singletonList(custom), parameter.getRuleIds());

		// With no source bill types given, one target bill comes back, holding only the usable
		// rule.
		List<ConvertBill> bills = holder.loadTargetBills("pm_purapplybill", null);
		assertEquals(1, bills.size());
		assertEquals(Collections.singletonList(custom),
				bills.get(0).getRules().stream().map(r -> r.getRuleId()).collect(Collectors.toList()));
	}

	@Test
	public void billTypePolicyDecidesWhichRulesAndTypesAreOffered() {
		// The target entity gets a bill-type property here, so the bill-type mapping on the rule
		// is taken into account.
		EntityMetadataCache.getDataEntityType("pm_purorderbill").addProperty(new BasedataProp("billtype", "bos_billtype"));
		DynamicObject t21 = obj("bos_billtype", "billformid", "pm_purorderbill", "enable", true);
		// Two bill types of the target form: t21 enabled and t22 disabled.
		DynamicObject t22 = obj("bos_billtype", "billformid", "pm_purorderbill", "enable", false);
		ORM.save(new DynamicObject[] { t21, t22 });
		DynamicObject mapped = obj("botp_convertrule", "name", "mapped", "source", "pm_purapplybill", "target", "pm_purorderbill",
				"enabled", true, "visibled", true);
		// Source type 11 maps to t21, and source type 12 maps to 0.
		row(mapped, "billtypemap", "srcbilltype", 11L, "tgtbilltype", t21.getPkValue());
		row(mapped, "billtypemap", "srcbilltype", 12L, "tgtbilltype", 0L);
		ORM.save(new DynamicObject[] { mapped });
		// The holder is built without a push, and bill-type filtering still works through
		// `loadTargetBills` alone.
		ScmPushHolder holder = new ScmPushHolder(null);

		List<ConvertBill> bills = holder.loadTargetBills("pm_purapplybill", new HashSet<>(Arrays.asList(11L)));
		assertEquals(t21.getPkValue(), bills.get(0).getRules().get(0).getDefBillType());
		// For source type 12, mapped to 0, the rule allows every bill type and lists the disabled
		// t22 as invalid.
		bills = holder.loadTargetBills("pm_purapplybill", new HashSet<>(Arrays.asList(12L)));
		assertTrue(bills.get(0).getRules().get(0).isAllBillType());
		assertEquals(Collections.singletonList(t22.getPkValue()), bills.get(0).getRules().get(0).getInvalidBillTypeIds());
		// Source type 13 has no mapping, so no target bill is offered.
		assertTrue(holder.loadTargetBills("pm_purapplybill", new HashSet<>(Arrays.asList(13L))).isEmpty());
	}

	@Test
	public void groupedCustomPushMakesOneOrderPerSupplier() {
		rule("pm_purapplybill", "pm_purorderbill", true, true);
		CustomBotpSourceBill route = new CustomBotpSourceBill();
		route.setSourceBill("pm_purapplybill");
		route.setTargetBill("pm_purorderbill");
		PushArgs args = new PushArgs();
		args.setSourceEntityNumber("sou_compare");
		args.setTargetEntityNumber("pm_purorderbill");
		args.setSelectedRows(Collections.singletonList(new ListSelectedRow(compare.getPkValue())));

		// The comparison's two rows have suppliers 200 and 201, so grouping gives two results,
		// each an order with one request row.
		List<ConvertOperationResult> results = new CustomBotpExcutor().doPush(null, args, route);
		assertEquals(2, results.size());
		Set<Object> materials = new HashSet<>();
		for (ConvertOperationResult result : results) {
			List<DynamicObject> orders = result.loadTargetDataObjects((objs, type) -> {
			}, null);
			assertEquals(1, orders.get(0).getDynamicObjectCollection("billentry").size());
			materials.add(orders.get(0).getDynamicObjectCollection("billentry").get(0).get("material"));
		}
		assertEquals(new HashSet<>(Arrays.asList(501L, 502L)), materials);
		// The push also records the source form and a supplier flag in the arguments' custom
		// parameters.
		assertEquals("sou_compare", args.getCustomParams().get("formId"));
		assertEquals("true", args.getCustomParams().get("issuppcolla"));
	}

	@Test
	public void pushWithoutRouteIsTheStandardPush() {
		PushArgs args = new PushArgs();
		args.setSourceEntityNumber("sou_compare");
		args.setTargetEntityNumber("pm_purorderbill");
		args.setSelectedRows(Collections.singletonList(new ListSelectedRow(compare.getPkValue())));
		// With no route and no rule from comparisons to orders, the standard push does not
		// succeed.
		assertFalse(new CustomBotpExcutor().doPush(null, args, null).get(0).isSuccess());

		rule("sou_compare", "pm_purorderbill", true, true);
		List<ConvertOperationResult> results = new CustomBotpExcutor().doPush(null, args, null);
		assertEquals(1, results.size());
		DynamicObject order = results.get(0).loadTargetDataObjects((objs, type) -> {
		}, null).get(0);
		// The standard push does not split by supplier, so one order carries both comparison rows.
		assertEquals(2, order.getDynamicObjectCollection("materialentry").size());
		// the grouping push with no route set is the standard push too
		assertEquals(2, new CustomBotpExcutor().doPush(null, args).get(0).loadTargetDataObjects((objs, type) -> {
		}, null).get(0).getDynamicObjectCollection("materialentry").size());
	}
}
