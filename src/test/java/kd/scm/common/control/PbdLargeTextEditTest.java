/*
 * Drives the large-text edit control against an in-memory form. detailClick opens the editor with
 * the field's short and full values. closedCallBack writes the returned pair back to the header
 * field or to the current entry row. view builds a bill in which remark keeps its full text in
 * remark_tag and each entry row has note and note_tag.
 */
package kd.scm.common.control;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;

public class PbdLargeTextEditTest {

	private static FormView view() {
		DynamicObjectType type = new DynamicObjectType("pbd_lt_test");
		LargeTextProp remark = type.addProperty(new LargeTextProp("remark"));
		remark.setDisplayName(new LocaleString("备注"));
		EntryType rowType = new EntryType("entryentity");
		rowType.addProperty(new LargeTextProp("note"));
		rowType.addProperty(new LargeTextProp("note_tag"));
		type.addProperty(new EntryProp("entryentity", rowType));
		DynamicObject bill = new DynamicObject(type);
		bill.set("remark", "short");
		// The editor reads the full text from this _tag value and the short text from remark
		// itself.
		bill.set("remark_tag", "short and long");
		bill.getDynamicObjectCollection("entryentity").addNew().set("note", "n0");
		bill.getDynamicObjectCollection("entryentity").addNew().set("note", "n1");
		return new FormView(new FormShowParameter(), new FormDataModel(bill));
	}

	/**
	 * Builds the map the editor returns on close: data_desc holds the short text and data_tag the
	 * full text.
	 */
	private static Map<String, Object> returned(String desc, String tag) {
		Map<String, Object> data = new HashMap<>();
		data.put("data_desc", desc);
		data.put("data_tag", tag);
		return data;
	}

	@Test
	public void detailOpensEditorAndCloseWritesHeaderField() {
		FormView view = view();
		Map<String, Object> params = new HashMap<>();
		params.put("custPlugin", "kd.scm.x.EditorPlugin");
		params.put("maxlen", 2000);
		PbdLargeTextEdit edit = new PbdLargeTextEdit("remark", view, "pbd_largetext", params);
		// The string TRUE comes back as Boolean.TRUE, so the control converts the lock value.
		edit.detailClick(Collections.singletonMap("lock", "TRUE"));
		FormShowParameter shown = view.shownForms.get(0);
		// With no caption parameter, the caption falls back to the field's display name.
		assertEquals("pbd_largetext|备注|Modal", shown.getFormId() + "|" + shown.getCaption() + "|" + shown.getOpenStyle().getShowType());
		assertEquals(Boolean.TRUE, shown.getCustomParam("lock"));
		assertEquals("short and long|short|remark|2000", shown.getCustomParam("largeTextValue") + "|"
				+ shown.getCustomParam("desc") + "|" + shown.getCustomParam("fieldKey") + "|" + shown.getCustomParam("maxlen"));
		assertEquals("kd.scm.x.EditorPlugin", shown.getCustPlugins().get(0));
		// The callback is bound to the field key, which is how the close event is routed back to
		// this control.
		assertEquals("remark", shown.getCloseCallBack().getControlKey());

		// A different action id is ignored, so x never reaches the model.
		edit.closedCallBack(new ClosedCallBackEvent(edit, "other", returned("x", "x")));
		edit.closedCallBack(new ClosedCallBackEvent(edit, shown.getCloseCallBack().getActionId(), returned("new", "new long")));
		assertEquals("new|new long", view.getModel().getValue("remark") + "|" + view.getModel().getValue("remark_tag"));
	}

	@Test
	public void everyClickGetsTheCaptionAndPlugin() {
		FormView view = view();
		Map<String, Object> params = new HashMap<>();
		params.put("caption", "说明");
		params.put("custPlugin", "kd.scm.x.EditorPlugin");
		PbdLargeTextEdit edit = new PbdLargeTextEdit("remark", view, "pbd_largetext", params);
		// Two clicks are made and the second is checked. The single-element plugin list shows that
		// plugins do not pile up across clicks.
		edit.detailClick(null);
		edit.detailClick(null);
		FormShowParameter second = view.shownForms.get(1);
		assertEquals("说明|[kd.scm.x.EditorPlugin]", second.getCaption() + "|" + second.getCustPlugins());
	}

	@Test
	public void closeWritesTheCurrentEntryRow() {
		FormView view = view();
		// Row 1 is made current before the click, so both the opened value and the written value
		// must come from that row.
		view.getModel().setEntryCurrentRowIndex("entryentity", 1);
		PbdLargeTextEdit edit = new PbdLargeTextEdit("note", view, "pbd_largetext", new HashMap<>());
		edit.detailClick(null);
		assertEquals("n1", view.shownForms.get(0).getCustomParam("desc"));
		edit.closedCallBack(new ClosedCallBackEvent(edit, "ide_largertextedit_callBack", returned("m1", "m1 long")));
		// Row 0 keeps n0, which shows that only the current row was written.
		assertEquals("n0|m1|m1 long", view.getModel().getValue("note", 0) + "|" + view.getModel().getValue("note", 1)
				+ "|" + view.getModel().getValue("note_tag", 1));
	}
}
