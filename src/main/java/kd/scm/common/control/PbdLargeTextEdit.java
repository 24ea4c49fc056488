/*
 * Wraps a large-text field so that clicking its detail button opens a configurable modal form and
 * writes the popup's result back to the model. detailClick reads the short text from the field key
 * and the full text from the tag field key, from row 0 or from the entry's current row. It passes
 * both, with the field key, a lock flag and the extra open params, as custom params. The popup
 * carries a close callback tagged with this control's key and a fixed action id. closedCallBack
 * checks that id and hands the event to the replaceable closeCallBack, whose default copies
 * data_desc and data_tag back.
 */
package kd.scm.common.control;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.LargeTextEdit;

/**
 * 
 * <p>弹窗编辑的多行文本框
 *
 */
public class PbdLargeTextEdit extends LargeTextEdit {
	/**
	 * These three constants name custom-param keys that detailClick sets using the same literal
	 * strings.
	 */
	public static final String LARGE_TEXT_VALUE = "largeTextValue";
	public static final String DESC = "desc";
	public static final String FIELD_KEY = "fieldKey";
	/**
	 * Read only when detailClick runs, so a change through the setter applies to the next click.
	 */
	private String openFormId;
	/**
	 * Must be non-null when detailClick runs, because it is copied with the HashMap copy
	 * constructor; its caption and custPlugin keys are consumed rather than forwarded.
	 */
	private Map<String, Object> openFormParamMap;
	// 默认关闭回调：将弹窗返回的值写回字段
	private ICloseCallBack closeCallBack = e -> {
		Map<String, Object> returnData = (Map<String, Object>) e.getReturnData();
		// A null return, as when the popup closes without returning data, leaves both fields
		// unchanged.
		if (returnData != null) {
			// A blank entry key means the field sits on the header, so values are set without a
			// row index.
			if (StringUtils.isBlank(getEntryKey())) {
				getModel().setValue(getFieldKey(), returnData.get("data_desc"));
				getModel().setValue(getTagFieldKey(), returnData.get("data_tag"));
			} else {
				// Inside an entry, the description and the full text are written to the entry's
				// current row, which is the same row that getDesc and getLargeTextValue read.
				int index = getModel().getEntryCurrentRowIndex(getEntryKey());
				getModel().setValue(getFieldKey(), returnData.get("data_desc"), index);
				getModel().setValue(getTagFieldKey(), returnData.get("data_tag"), index);
			}
		}
	};

	public ICloseCallBack getCloseCallBack() {
		return closeCallBack;
	}

	public void setCloseCallBack(ICloseCallBack closeCallBack) {
		this.closeCallBack = closeCallBack;
	}

	public String getOpenFormId() {
		return openFormId;
	}

	public void setOpenFormId(String openFormId) {
		this.openFormId = openFormId;
	}

	public Map<String, Object> getOpenFormParamMap() {
		return openFormParamMap;
	}

	public void setOpenFormParamMap(Map<String, Object> openFormParamMap) {
		this.openFormParamMap = openFormParamMap;
	}

	/**
	 * 
	 * @param key
	 *            多行文本的标识
	 * @param view
	 *            页面视图
	 * @param openFormParamMap
	 *            打开弹窗页面的参数Map<String, Object>
	 * @param openFormId
	 *            打开弹窗页面的id
	 */
	public PbdLargeTextEdit(String key, IFormView view, String openFormId, Map<String, Object> openFormParamMap) {
		setView(view);
		setKey(key);
		this.openFormId = openFormId;
		this.openFormParamMap = openFormParamMap;
	}

	// 当点击详情按钮时执行该方法
	public void detailClick(Map<String, Object> args) {
		// 根据openFormId打开弹窗页面
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId(getOpenFormId());
		if (getProperty() instanceof LargeTextProp) {
			showParameter.setCaption(getProperty().getDisplayName().toString());
		}
		// Only a value whose string form is true, ignoring case, locks the popup: a lock of "TRUE"
		// gives true, while a lock of 1, a missing key or a null args map gives false.
		boolean lock = (args != null && args.get("lock") != null && Boolean.parseBoolean(args.get("lock").toString()));
		showParameter.setCustomParam("lock", lock);
		// 构建打开弹窗页面的加载参数
		showParameter.setCustomParam("largeTextValue", getLargeTextValue());
		showParameter.setCustomParam("desc", getDesc());
		// 传入fieldKey
		showParameter.setCustomParam("fieldKey", getFieldKey());
		// 参数中如果有caption的话，则修改弹窗的caption
		Map<String, Object> openFormParams = new HashMap<>(this.getOpenFormParamMap());
		Object caption = openFormParams.remove("caption");
		// A non-empty caption param overrides the property display name set above.
		if (!ObjectUtils.isEmpty(caption)) {
			String captionN = (String) caption;
			showParameter.setCaption(captionN);
		}
		Object custPlugin = openFormParams.remove("custPlugin");
		if (!ObjectUtils.isEmpty(custPlugin)) {
			String custPluginN = (String) custPlugin;
			showParameter.addCustPlugin(custPluginN);
		}
		// Added last, so any remaining key equal to lock, largeTextValue, desc or fieldKey
		// overwrites the value set above.
		showParameter.getCustomParams().putAll(openFormParams);
		// 设置为模态窗口
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		CloseCallBack callBack = new CloseCallBack();
		callBack.setControlKey(this.getKey());
		// closedCallBack matches this exact action id; the two strings must stay identical or the
		// close callback never runs.
		callBack.setActionId("ide_largertextedit_callBack");
		showParameter.setCloseCallBack(callBack);
		getView().showForm(showParameter);
	}

	private String getLargeTextValue() {
		String largeTextValue;
		if (StringUtils.isBlank(getEntryKey())) {
			largeTextValue = (String) getModel().getValue(getTagFieldKey(), 0);
		} else {
			int index = getModel().getEntryCurrentRowIndex(getEntryKey());
			largeTextValue = (String) getModel().getValue(getTagFieldKey(), index);
		}
		return largeTextValue;
	}

	private String getDesc() {
		String desc;
		if (StringUtils.isBlank(getEntryKey())) {
			desc = (String) getModel().getValue(getFieldKey(), 0);
		} else {
			int index = getModel().getEntryCurrentRowIndex(getEntryKey());
			desc = (String) getModel().getValue(getFieldKey(), index);
		}
		return desc;
	}

	/**
	 * Events with any other action id are ignored, so the control reacts only to popups opened by
	 * detailClick.
	 */
	public void closedCallBack(ClosedCallBackEvent e) {
		if ("ide_largertextedit_callBack".equals(e.getActionId())) {
			this.closeCallBack.closedCallBack(e);
		}
	}
}
