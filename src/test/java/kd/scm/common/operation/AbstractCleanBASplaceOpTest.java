/*
 * Checks that a subclass of AbstractCleanBASplaceOp asks to load name and number plus the keys
 * from extFields. It also checks that the subclass trims those values on every object passed to
 * beginOperationTransaction. An object that lacks some of the fields keeps them null.
 */
package kd.scm.common.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AbstractCleanBASplaceOpTest {

	/** A base-data save operation that also trims the short name and remark. */
	static class TrimOp extends AbstractCleanBASplaceOp {
		@Override
		public List<String> extFields() {
			return Arrays.asList("shortname", "remark");
		}
	}

	@Test
	public void nameNumberAndExtraTextFieldsAreTrimmed() {
		TrimOp op = new TrimOp();
		PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
		op.onPreparePropertys(prepare);
		// The two built-in keys come first, followed by the extension keys in the order extFields
		// returns them.
		assertEquals(Arrays.asList("name", "number", "shortname", "remark"), prepare.getFieldKeys());

		DynamicObject a = BusinessDataServiceHelper.newDynamicObject("bd_trimtest");
		a.set("name", "  Steel ");
		a.set("number", " M01");
		a.set("shortname", " st ");
		// The remark is a number, not text, and it still reads as 5 in the joined string below.
		a.set("remark", 5);
		DynamicObject b = BusinessDataServiceHelper.newDynamicObject("bd_trimtest");
		b.set("name", "Iron");
		op.beginOperationTransaction(new BeginOperationTransactionArgs(new DynamicObject[] { a, b }));
		assertEquals("Steel|M01|st|5", a.get("name") + "|" + a.get("number") + "|" + a.get("shortname") + "|" + a.get("remark"));
		assertEquals("Iron", b.get("name"));
		// Number and short name were never set on b, and they stay null, so trimming does not
		// write empty text into absent values.
		assertNull(b.get("number"));
		assertNull(b.get("shortname"));
	}
}
