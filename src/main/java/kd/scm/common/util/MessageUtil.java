/*
 * Sends notifications through the platform's messaging services: Yunzhijia messages,
 * message-center messages, SMS and email. It also builds short bill-related message texts. Most
 * send methods do nothing unless ApiConfigUtil.hasOldMsgConfig() returns true. The two NoConfig
 * methods skip that check and route SMS or email through the message center using notifyType and
 * params. getDisplayName resolves supplier or org names, caching fetched records in two static
 * maps that every caller shares until release() empties them.
 */
package kd.scm.common.util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.BizLog;
import kd.bos.message.api.EmailInfo;
import kd.bos.message.api.ShortMessageInfo;
import kd.bos.message.api.YzjMessageInfo;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.scm.common.ORMUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 消息工具类
 *
 */
@SdkDeprecated
public class MessageUtil {

	/**
	 * Private constructor, since the class exposes only static members.
	 */
	private MessageUtil() {

	}

	/**
	 * 一句话发送云之家消息
	 *
	 * @param message
	 * @param userId
	 */
	@Deprecated
	public static void sendYzjMessage(String message, String userId) {
		List<Long> userList = new ArrayList<>();
		// This null check runs before any config check, so a null id always throws. A non-numeric
		// id makes Long.valueOf throw NumberFormatException.
		if (null == userId) {
			throw new KDBizException(ResManager.loadKDString("用户ID为空", "MessageUtil_0", "scm-common", new Object[0]));
		}
		userList.add(Long.valueOf(userId));
		sendYzjMessage(message, userList);
	}
	
	/**
	 * 发送
	 * @param message
	 * @param userList
	 */
	@Deprecated
	public static void sendYzjMessage(String message, List<Long> userList) {
		// When old message config is absent, nothing is sent and even a null userList passes
		// without error.
		if(ApiConfigUtil.hasOldMsgConfig()){
			YzjMessageInfo yzjMsg = new YzjMessageInfo();
			List<Long> receiverList = new ArrayList<>();
			if (null == userList) {
				throw new KDBizException(ResManager.loadKDString("用户ID为空", "MessageUtil_0", "scm-common", new Object[0]));
			}
			receiverList.addAll(userList);
			// A null message is replaced by localized default text, so the content sent is never
			// null.
			if (null == message) {
				yzjMsg.setContent(ResManager.loadKDString("这是一条没有灵魂的消息！", "MessageUtil_1", "scm-common", new Object[0]));
			} else {
				yzjMsg.setContent(message);
			}
			yzjMsg.setReceiverList(receiverList);
			// With toAllUser set to FALSE, delivery is limited to receiverList.
			yzjMsg.setToAllUser(Boolean.FALSE);
			MessageServiceHelper.sendYzjMessage(yzjMsg);
		}
	}

	/**
	 * 构建消息内容
	 * 
	 * @param obj
	 *            单据对象
	 * 
	 * @param entityType
	 *            实体标示
	 * 
	 * @return 返回消息内容
	 */
	public static String buildYzjMessage(DynamicObject obj, String entityType) {
		StringBuilder yzjMessage = new StringBuilder();
		// Only scp_order, pur_order and scp_saloutstock produce text; any other entity type
		// returns an empty string. pur_order puts the org name first and the bill number second;
		// the other two reverse that order with the supplier name.
		if ("scp_order".equals(entityType)) {
			String supName = getDisplayName(obj, "supplier");
			yzjMessage.append(MessageFormat.format(ResManager.loadKDString("采购订单“{0}”，经供应商“{1}”确认通过，请注意处理。", "MessageUtil_2", "scm-common", new Object[0]), obj.getString("billno"), supName));
		} else if ("pur_order".equals(entityType)) {
			String orgName = getDisplayName(obj, "org");
			yzjMessage.append(MessageFormat.format(ResManager.loadKDString("您已收到{0}的采购订单“{1}”，请您及时处理。", "MessageUtil_3", "scm-common", new Object[0]), orgName, obj.getString("billno")));
		} else if ("scp_saloutstock".equals(entityType)) {
			String supName = getDisplayName(obj, "supplier");
			yzjMessage.append(MessageFormat.format(ResManager.loadKDString("销售发货单“{0}”，经供应商“{1}”审核通过，请注意处理。", "MessageUtil_4", "scm-common", new Object[0]), obj.getString("billno"), supName));
		}
		return yzjMessage.toString();
	}
	
	/**
	 * 获取名称
	 * @param obj
	 * @param proName
	 * @return
	 */
	public static String getDisplayName(DynamicObject obj, String proName) {
		Object proObj = obj.get(proName);
		String proDisplayName = "";
		
		// A loaded reference object has its name read directly. If that read throws, the record is
		// fetched again by id through the cache, but only for supplier and org; any other property
		// name leaves the result as an empty string.
		if (null != proObj && proObj instanceof DynamicObject) {
			DynamicObject proDynamicObject = (DynamicObject) proObj;
			try {
				proDisplayName = proDynamicObject.getString("name");
			} catch (Exception e) {
				if ("supplier".equals(proName)) {
					proDynamicObject = getSupplier((Long) proDynamicObject.get("id"));
				} else if ("org".equals(proName)) {
					proDynamicObject = getOrg((Long) proDynamicObject.get("id"));
				}
				if (null != proDynamicObject) {
					proDisplayName = proDynamicObject.getString("name");
				}
			}
		} else if (null != proObj) {
			DynamicObject proDynamicObject = null;
			if ("supplier".equals(proName)) {
				proDynamicObject = getSupplier(Long.valueOf(proObj.toString()));
			} else if ("org".equals(proName)) {
				proDynamicObject = getOrg(Long.valueOf(proObj.toString()));
			}
			if (null != proDynamicObject) {
				proDisplayName = proDynamicObject.getString("name");
			}
		}
		return proDisplayName;
	}
	
	/**
	 * These are synchronized static HashMaps shared by every caller; entries stay until release()
	 * is called.
	 */
	private static Map<Long, DynamicObject> supplierMap = Collections.synchronizedMap(new HashMap<>());
	private static Map<Long, DynamicObject> orgMap = Collections.synchronizedMap(new HashMap<>());
	
	/**
	 * 获取供应商
	 * @param supId
	 * @return
	 */
	private static DynamicObject getSupplier(Long supId) {
		// Cache-aside lookup. A null query result is stored as well, but get then returns null
		// again, so the query repeats on the next call.
		DynamicObject supplier = supplierMap.get(supId);
		if (null == supplier) {
			Map<String, Object> idMap = new HashMap<>(1);
			idMap.put("id", supId);
			supplier = ORMUtil.querySingleByPro("bd_supplier", "id,name", idMap);
			supplierMap.put(supId, supplier);
		}
		return supplier;
	}
	
	
	/**
	 * 获取组织
	 * @param orgId
	 * @return
	 */
	private static DynamicObject getOrg(Long orgId) {
		DynamicObject org = orgMap.get(orgId);
		if (null == org) {
			Map<String, Object> idMap = new HashMap<>(1);
			idMap.put("id", orgId);
			org = ORMUtil.querySingleByPro("bos_org", "id,name", idMap);
			orgMap.put(orgId, org);
		}
		return org;
	}
	
	/**
	 * 释放缓存
	 */
	public static void release() {
		// Both caches grow until this is called, so long-running callers decide when cached names
		// are dropped.
		orgMap.clear();
		supplierMap.clear();
	}

	/**
	 * 发送测试消息到消息中心
	 */
	public static void sendMsgToMsgCenter() {
		// Sends a fixed localized test message to the current request user through the message
		// center and logs the returned message id.
		if(ApiConfigUtil.hasOldMsgConfig()){
			MessageInfo messageInfo = new MessageInfo();
			List<Long> userIds = new ArrayList<>();
			// 必填
			userIds.add(Long.valueOf(RequestContext.get().getUserId()));
			// 必填
			messageInfo.setType("message");
			// 可选
			messageInfo.setSenderName(ResManager.loadKDString("半人马座", "MessageUtil_5", "scm-common", new Object[0]));
			// 必填
			messageInfo.setUserIds(userIds);
			// 必填
			messageInfo.setTitle(ResManager.loadKDString("消息测试", "MessageUtil_6", "scm-common", new Object[0]));
			// 可选
			messageInfo.setContent(ResManager.loadKDString("客户确认了订单：00000002,请及时处理！", "MessageUtil_7", "scm-common", new Object[0]));
			// 可选
			messageInfo.setSendTime(new Date());

			String userId = RequestContext.get().getUserId();
			
			MessageInfo message = new MessageInfo();
			// 必填
			message.setType("message");

			// 必填
			message.setTitle("Message Message Message!!!");
			ArrayList<Long> receivers = new ArrayList<>();
			receivers.add(Long.valueOf(userId));
			receivers.add(Long.valueOf("25346500"));
			message.setUserIds(receivers);
			// 可选
			message.setSenderName("sender");
			// 可选
			message.setSenderId(Long.valueOf(userId));
			// 可选
			message.setSendTime(new Date(System.currentTimeMillis()));
			// 可选
			message.setEntityNumber("wf_tripreqbill_edit");
			// 可选
			message.setOperation("save");
			// 可选，业务对象ID
			message.setBizDataId(Long.valueOf("477206338401754112"));
			// 可选
			 message.setTag(ResManager.loadKDString("重要,必读", "MessageUtil_8", "scm-common", new Object[0]));
			message.setContentUrl("http://localhost:8080/ierp/ierp/index.html?formId=wf_deadletterjob&pkId=531736201699273728");
			message.setContent(ResManager.loadKDString("通知消息", "MessageUtil_9", "scm-common", new Object[0]));
			Long msgId = MessageCenterServiceHelper.sendMessage(messageInfo);

			BizLog.log(MessageFormat.format(ResManager.loadKDString("发送消息返回的消息ID：{0}", "MessageUtil_10", "scm-common", new Object[0]), msgId));
		}
	}
	
	/**
	 * 发送消息
	 * @param title
	 * @param content
	 * @param userIds
	 */
	public static void sendMsg(String title, String content, List<Long> userIds) {
		// userIds are passed exactly as given, with no de-duplication, unlike sendMessage.
		if(ApiConfigUtil.hasOldMsgConfig()){
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setUserIds(userIds);
			messageInfo.setTitle(title);
			messageInfo.setContent(content);
			messageInfo.setSendTime(new Date());
			messageInfo.setType("message");
			Long msgId = MessageCenterServiceHelper.sendMessage(messageInfo);
			BizLog.log(MessageFormat.format(ResManager.loadKDString("发送消息返回的消息ID：{0}", "MessageUtil_10", "scm-common", new Object[0]), msgId));
		}
	}
	
	
	/**
	 * 发送消息
	 * 
	 */
	public static void sendMessage(Map<String,Object> param,boolean isUrl){
		// Expected param keys are receiveUserIds (a non-null List<Long>), pkId (Long),
		// entityNumber, title and content (String), plus optional tplScene and urlParams; a value
		// of another type fails its cast.
		if(ApiConfigUtil.hasOldMsgConfig()){
			MessageInfo messageInfo = new MessageInfo();
			//消息类型
			messageInfo.setType("message");
			//设置消息发送人ID
			messageInfo.setSenderId(Long.parseLong(RequestContext.get().getUserId()));
			//设置消息发送人名称
			messageInfo.setSenderName(RequestContext.get().getUserName());
			//接收人去重
			@SuppressWarnings("unchecked")
			List<Long> receiveUserIds = MessageUtil.filterRepeat((List<Long>)param.get("receiveUserIds"));
			//设置消息接收人
			messageInfo.setUserIds(receiveUserIds);
			//设置消息相关业务的ID
			messageInfo.setBizDataId((Long)param.get("pkId"));
			//设置消息相关业务的表单标识
			messageInfo.setEntityNumber((String)param.get("entityNumber"));
			//设置消息标题
			messageInfo.setTitle((String)param.get("title"));
			//设置消息内容
			messageInfo.setContent((String)param.get("content"));
			//设置消息模板
			Object tplScene = param.get("tplScene");
			if(null!=tplScene) {
				messageInfo.setTplScene((String)tplScene);
			}
			
			@SuppressWarnings("unchecked")
			List<String> urlParams = (List<String>)param.get("urlParams");
			// Example: urlParams ["formId","pkId"] with param formId=pur_order and pkId=5 gives
			// clientUrl + "?formId=pur_order&pkId=5". Each value is read from the same param map.
			if(isUrl && urlParams!=null && urlParams.size()>0){
				String url = RequestContext.get().getClientUrl();
				//拼接url，参数格式为 params=value&...
				if(url==null){
					// A null client url leaves only the query string as the link.
					url = "";
				}
				StringBuilder contentUrl = new StringBuilder(url);
				int urlParamIndex = 0;
				for(String urlParam : urlParams){
					if(urlParamIndex==0){
						contentUrl.append('?').append(urlParam).append('=').append(param.get(urlParam));
					}else{
						contentUrl.append('&').append(urlParam).append('=').append(param.get(urlParam));
					}
					urlParamIndex++;
				}
				//设置跳转至单据详情链接
				messageInfo.setContentUrl(contentUrl.toString());
			}
			// Unlike sendMsg, the returned message id is neither logged nor returned.
			MessageCenterServiceHelper.sendMessage(messageInfo);
		}
	}
	
	/**
	 * @description 发送短信消息
	 * @param phones
	 * @param content
	 */
	public static void sendSms(List<String> phones,String content){
		//组装消息内容
		if(ApiConfigUtil.hasOldMsgConfig()){
			ShortMessageInfo shortMessageInfo = new ShortMessageInfo();
			shortMessageInfo.setMessage(content);
			shortMessageInfo.setPhone(phones);
			MessageServiceHelper.sendShortMessage(shortMessageInfo);
		}
	}
	
	/**
	 * @description 发送邮件
	 * @param recEmails
	 * @param content
	 * @param title
	 */
	public static void sendEmail(List<String> recEmails,String content,String title) {
		if(ApiConfigUtil.hasOldMsgConfig()){
			EmailInfo emailInfo = new EmailInfo();
			emailInfo.setContent(content);
			emailInfo.setTitle(title);
			emailInfo.setReceiver(recEmails);
			MessageServiceHelper.sendEmail(emailInfo);
		}
	}
	
	/**
	 * @description 过滤list中重复内容
	 * @param list
	 * @return
	 */
	public static List<Long> filterRepeat(List<Long> list) {
		List<Long> newList = new ArrayList<>();
		// Keeps the first occurrence of each id in its original order, so [3,1,3,2] becomes
		// [3,1,2]. Each contains() scans newList, so cost grows quadratically. A null list throws
		// NullPointerException.
		for (Long id : list) {
			if (!newList.contains(id)) {
				newList.add(id);
			}
		}
		return newList;
	}
	
	/**
	 * 发送短信，不需要有消息配置
	 * @param entityNumber 当前业务的实体标识
	 * @param phones 手机号
	 * @param content 发送的消息
	 * @param url 移动端内容链接
	 */
	public static void sendSmsNoConfig(String entityNumber,List<String> phones,String content, String url) {
		
		// No config check applies here. The current request user becomes the sender, and no title
		// is set for SMS.
		MessageInfo messageInfo = new MessageInfo();
		//消息类型
		messageInfo.setType("message");
		//设置消息发送人ID
		messageInfo.setSenderId(Long.parseLong(RequestContext.get().getUserId()));
		String userName = RequestContext.get().getUserName();
		//设置消息发送人名称
		messageInfo.setSenderName(userName);
		//设置消息内容
		messageInfo.setContent(content);
        messageInfo.setMobContentUrl(url);
		//设置实体标识
		messageInfo.setEntityNumber(entityNumber);
		
		//发送的目标
		Map<String,Object> params = new HashMap<>(8);
		
		//设置手机号集合
		params.put("phone", phones);
		
		params.put("bizDescprtion", "bizUseOldImpl");
		
		messageInfo.setParams(params);
		
		// notifyType "sms" together with the phone entry in params directs the message center to
		// deliver by SMS.
		messageInfo.setNotifyType("sms");
		
		MessageCenterServiceHelper.sendMessage(messageInfo);
	}
	
	/**
	 * 发送邮件，不需要有消息配置
	 * @param entityNumber 当前业务的实体标识
	 * @param recEmails 邮箱
	 * @param content 发送的消息
	 * @param title 标题
	 * @param url 移动端内容链接
	 */
	public static void sendEmailNoConfig(String entityNumber,List<String> recEmails,String content,String title, String url) {
		
		// Works like sendSmsNoConfig, except it sets a title, passes recipients under "email" and
		// uses notifyType "email".
		MessageInfo messageInfo = new MessageInfo();
		//消息类型
		messageInfo.setType("message");
		//设置消息发送人ID
		messageInfo.setSenderId(Long.parseLong(RequestContext.get().getUserId()));
		String userName = RequestContext.get().getUserName();
		//设置消息发送人名称
		messageInfo.setSenderName(userName);
		messageInfo.setTitle(title);
		//设置消息内容
		messageInfo.setContent(content);
        messageInfo.setMobContentUrl(url);
		//设置实体标识
		messageInfo.setEntityNumber(entityNumber);
		
		//发送的目标
		Map<String,Object> params = new HashMap<>(8);
		
		//设置邮箱集合
		params.put("email", recEmails);
		
		params.put("bizDescprtion", "bizUseOldImpl");
		
		messageInfo.setParams(params);
		
		messageInfo.setNotifyType("email");
		
		MessageCenterServiceHelper.sendMessage(messageInfo);
	}
}
