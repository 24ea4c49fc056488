/*
 * Queries parcel tracking through a custom API adaptor. executeApi turns the caller's map into a
 * JSON parameter, signs it with the configured account's key and customer code, and sends it
 * through the adaptor registered for KUAI_DI_100. It then parses the JSON reply into a map. A
 * missing account, an unparsable reply, or a reply whose result field is false ends in a
 * KDException; otherwise the parsed map is returned.
 */
package kd.scm.common.kuaidi100.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.isccustomapi.CustomApiAdaptor;
import kd.scm.common.isccustomapi.CustomApiAdaptorFactory;
import kd.scm.common.isccustomapi.CustomApiTypeEnum;
import kd.scm.common.kuaidi100.api.IHttpApiService;
import kd.scm.common.kuaidi100.util.KuaidiUtil;
import kd.scm.common.util.JacksonJsonUtil;
import kd.scm.common.util.MD5Util;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class kuaidiQueryHelper implements IHttpApiService{
	
	private static Log log = LogFactory.getLog(kuaidiQueryHelper.class);
	/**
	* 查询URL
	*/
	private static final String URL = "http://poll.kuaidi100.com/poll/query.do";

	@Override
	public Map<String, Object> executeApi(Map<String, Object> map){
		// addFromTo writes into the caller's map, so the caller sees the added from and to keys
		// after this call.
		String param = addFromTo(map);

		String customer = "";
		String authKey = "";

		// Without a configured account the query stops here with a localized message, before the
		// account record is read.
		if(!KuaidiUtil.IsExistAccount()){
			throw new KDException(new ErrorCode("exception",
					ResManager.loadKDString("需要配置快递100账号才能查询物流，请联系管理员配置。",
							"kuaidiQueryHelper_5", "scm-common")));
		}

		DynamicObject kuaidiObj = KuaidiUtil.getKuaidi100Info();
		customer = kuaidiObj.getString("user");
		authKey = kuaidiObj.getString("newpwd");
		// 签名信息
		String sign = MD5Util.encode(param + authKey + customer);
		// The adaptor receives the signed JSON text, the customer code and the target URI as one
		// parameter map.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("sign", sign);
		paramMap.put("customer", customer);
		paramMap.put("param", param);
		paramMap.put("uri", URL);
		CustomApiAdaptor customAdaptor = CustomApiAdaptorFactory.getCustomAdaptor(CustomApiTypeEnum.KUAI_DI_100);
		HashMap<String, Object> resultMap = new HashMap<String, Object>(1);
		String respBody = (String) customAdaptor.Invoke(paramMap);
		try{
			// The reply must be a JSON object whose fields are copied into the result map; each of
			// the three parse failures below is rethrown as the same localized parse error
			// carrying the parser's message.
			resultMap.putAll(JacksonJsonUtil.fromJSON(respBody, HashMap.class));

		}catch(JsonParseException e){
			throw new KDException(new ErrorCode("exception",
					ResManager.loadKDString("数据解析失败", "kuaidiQueryHelper_4", "scm-common")),
					e.getLocalizedMessage());
		}catch(JsonMappingException e){
			throw new KDException(new ErrorCode("exception",
					ResManager.loadKDString("数据解析失败", "kuaidiQueryHelper_4", "scm-common")),
					e.getLocalizedMessage());
		}catch(IOException e){
			throw new KDException(new ErrorCode("exception",
					ResManager.loadKDString("数据解析失败", "kuaidiQueryHelper_4", "scm-common")),
					e.getLocalizedMessage());
		}

		// Only a literal false ends in an error, and a missing result field reads as "null" and
		// passes; the reply's returnCode and message become the error code and text.
		if("false".equals(String.valueOf(resultMap.get("result")))){
			throw new KDException(new ErrorCode(String.valueOf(resultMap.get("returnCode")),
					String.valueOf(resultMap.get("message"))), String.valueOf(resultMap.get("message")));
		}

		log.info(this.getClass().getName() + resultMap);
		return resultMap;
	}

	/**
	 * Always overwrites from and to with empty strings, then serializes the whole map, so any from
	 * or to the caller set is replaced.
	 */
	protected String addFromTo(Map<String, Object> map){
		map.put("from", "");
		map.put("to", "");
		return JacksonJsonUtil.toJSON(map);
	}

	/**
	 * A null map yields an empty form body; entries are form-encoded as UTF-8.
	 */
	private static UrlEncodedFormEntity toEntity(Map<String, String> paramMap)
			throws UnsupportedEncodingException{
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		if(paramMap != null){
			for(Map.Entry<String, String> entry : paramMap.entrySet()){
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}

		return new UrlEncodedFormEntity(parameters, "UTF-8");
	}
}
