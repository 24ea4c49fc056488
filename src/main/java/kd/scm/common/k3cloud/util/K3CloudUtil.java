/*
 * Sends requests to an external system through the default joint channel. Each public call looks
 * up the default channel data, takes its ISC link data, and hands that link to
 * HttpJointSystemHelper for a standard request, a custom request or a login. Nothing is kept
 * between calls, so every call repeats the channel lookup.
 */
package kd.scm.common.k3cloud.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.common.systemjoint.HttpJointSystemHelper;
import kd.scm.common.systemjoint.SystemJointChannelHelper;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class K3CloudUtil{

	/**
	 * Manual entry point that sends a custom request whose only parameter is actionName.
	 */
	public static void main(String[] args){
		Map<String, Object> parammap = new HashMap<String, Object>();
		parammap.put("actionName", "PushPurOrderToRec");

		sendRequest(parammap);
	}

	/**
	 * 标准请求
	 * @param param 传递数据
	 * @param opr 请求动作
	 * @param formid 表单id
	 */
	@Deprecated
	public static Object sendStandardRequest(Object param, String opr, String formid){
		DynamicObject defaultJointChannelData = SystemJointChannelHelper.getDefaultJointChannelData();
		DynamicObject iscLinkData = SystemJointChannelHelper.getJointDataIscLink(defaultJointChannelData);
		return HttpJointSystemHelper.sendStandardRequest(param, opr, formid, iscLinkData);
	}

	/**
	 * 自定义服务请求
	 * @param param 请求参数
	 * @return 调用返回值
	 */
	@Deprecated
	public static Object sendRequest(Map<String, Object> param){
		// Uses the same channel lookup as the standard request and passes the whole map through as
		// the custom request's parameters.
		DynamicObject defaultJointChannelData = SystemJointChannelHelper.getDefaultJointChannelData();
		DynamicObject iscLinkData = SystemJointChannelHelper.getJointDataIscLink(defaultJointChannelData);
		return HttpJointSystemHelper.sendCustomRequest(param, iscLinkData);
	}

	/**
	 * 登陆过程
	 * @return true 登陆成功，false 登陆失败
	 */
	@Deprecated
	public static boolean doLogin(Map k3ConnectDyn){
		DynamicObject defaultJointChannelData = SystemJointChannelHelper.getDefaultJointChannelData();
		DynamicObject iscLinkData = SystemJointChannelHelper.getJointDataIscLink(defaultJointChannelData);
		return HttpJointSystemHelper.doLogin(iscLinkData);
	}

}
