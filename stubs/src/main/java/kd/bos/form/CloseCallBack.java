// Stand-in for the platform's CloseCallBack: which plug-in hears that a shown form closed, and under which action id.
package kd.bos.form;

public class CloseCallBack {
	private Object plugin;
	private String actionId;
	private String controlKey;

	public CloseCallBack() {
	}

	public CloseCallBack(Object plugin, String actionId) {
		this.plugin = plugin;
		this.actionId = actionId;
	}

	public CloseCallBack(String className, String actionId) {
		this((Object) className, actionId);
	}

	public Object getPlugin() {
		return plugin;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	/** The control that hears the close, instead of a plug-in. */
	public String getControlKey() {
		return controlKey;
	}

	public void setControlKey(String controlKey) {
		this.controlKey = controlKey;
	}
}
