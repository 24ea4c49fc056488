/*
 * Base for EIP web API calls. process records the input when logging is on, runs checkParams,
 * builds an HTTP request from EipConfigration and the stored parameters, sends it and turns the
 * JSON reply into a string. Subclasses supply getInterfaceId and may override getMethod,
 * checkParams and the credential getters. Non-login get and post URLs carry a token that getToken
 * keeps in the scm application cache per host, port and AIS, renewing it through ApiUtil.Login
 * when it is missing or more than three minutes old. The masked URL of the current request is held
 * per thread so that error messages can quote it without secrets.
 */
package kd.scm.common.eip;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.api.client.ApiClient;
import kd.bos.api.client.ApiClientFactory;
import kd.bos.api.client.ApiRequest;
import kd.bos.api.client.ApiResult;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.eip.config.EipConfigration;
import kd.scm.common.eip.errorcode.EipErrorCode;
import kd.scm.common.util.ApiUtil;
import kd.scm.common.util.DataTransterLogUtil;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.common.util.JacksonJsonUtil;
import kd.sdk.annotation.SdkDeprecated;

/**
 * EIP服务抽象类
 *  1. 根据 param 完善URL参数
 *  2. 校验参数
 *  3. 调用EIP WEB API服务
 *  4. 处理API返回结果
 */
@SdkDeprecated
public abstract class EipApiService implements IEipApiService {
    private static Log log = LogFactory.getLog(EipApiService.class);
    /**
     * Holds the token and its fetch time under keys built from host, port and AIS.
     */
    private IAppCache cache = AppCache.get("scm");
    /**
     * TOKEN有效期 小时
     */
    private static final int TOKEN_EXPIRED_TIME_HOUR = 0;
    /**
     * TOKEN 有效期 分钟
     */
    private static final int TOKEN_EXPIRED_TIME_MINUTE = 3;
    /**
     * Per-thread masked URL, written by getRequestContext and read only in the error messages of
     * handleResult and handResult2Map.
     */
    private static  ThreadLocal<String> URL = new ThreadLocal<String>();
    /**
     * Per-thread input log record, set by process when logging is on.
     */
    private static ThreadLocal<DynamicObject> logInfo = new ThreadLocal<DynamicObject>();
    /**
     * Parameters of the current process call; getData and getRequestContext read them, so they
     * depend on process having set them first.
     */
    private Map<String, Object> param = null;

    /**
     * 1. 校验参数
     * 2. 调用EIP WEB API服务
     * 3. 处理API返回结果
     * 
     * @return 返回处理好的JSON格式{@link String}数据
     */
    @Override
    public String process(Map<String, Object> param) {
        this.param = param;
        String data = null;
        String exceptionStr = null;
        DynamicObject inputLog = null;
        try {
              // 0. 调用前记录日志
            if (EipConfigration.isISLOG()) {
                // The log record exists only when logging is on at the start. The finally block
                // uses this call's record: a login made for the token inside this call sets the
                // ThreadLocal to its own.
                DynamicObject log = DataTransterLogUtil.logInputData(EipConfigration.getAPICONFIGID(), getInterfaceId(),getInterfaceId(), param);
                logInfo.set(log);
                inputLog = log;
            }
            // 1. 校验参数
            checkParams();
            // 2. 调用EIP WEB API服务
            ApiResult result = invokeApi(getRequestContext());
            // 3. 处理API返回结果
            data = handleResult(result);
        } catch (Exception e) {
            // 调用异常，记录日志
            exceptionStr = ExceptionUtil.getStackTrace(e);
            // The stack trace is kept so that the finally block logs it as the output; the
            // exception then propagates unchanged.
            throw e;
        }finally {// 记录调用日志
            if (EipConfigration.isISLOG()) {
                // On success the result JSON becomes the record's output; on failure the stack
                // trace does.
                if (exceptionStr == null) {//没有发生异常
                    DataTransterLogUtil.logOutputData(inputLog, data);
                } else {//发生异常
                    DataTransterLogUtil.logOutputData(inputLog, exceptionStr);
                }
            }
        }
        return data;
    }

    /**
     * 调用接口封装http请求
     * @return ApiRequest
     */
    protected ApiRequest getRequestContext() {
        // getUrl may call getToken, which can log in before this request is built.
        String method = getMethod();
        String url = getUrl();
        // 用于日志和异常信息的URL，隐藏密码和TOKEN
        URL.set(url.replaceAll("(password|token)=[^&]*", "$1=***"));
        // The request and its referer header use the unmasked URL; only the stored copy is masked,
        // e.g. user=u&password=p1&dcName=d becomes user=u&password=***&dcName=d.
        ApiRequest request = new ApiRequest(method, url);
        request.addHeader("referer", request.getUrl());
        // Only post sends the parameters as the body; for get they travel in the URL through
        // getData.
        if ("post".equals(method)) {
            request.setPostData(param);
        }
        if (!"login".equals(getInterfaceId())) {
        }
        return request;
    }

    /**
     * 生成URL
     * @return String
     */
    protected String getUrl() {
        StringBuilder urlSb = new StringBuilder();
        // The base is host:port/easportal/eip/webAPI; the suffix depends on the interface and the
        // method.
        urlSb.append(EipConfigration.getHOST()).append(':').append(EipConfigration.getPORT()).append("/easportal/eip/webAPI");
        StringBuilder urlSufix = new StringBuilder();
        // The login URL carries the encoded user, password and AIS (as dcName) plus the language,
        // and no token.
        if ("login".equals(getInterfaceId())) {
            urlSufix.append('/').append(getInterfaceId()).append("?user=").append(encodeString(getUser()))
            .append("&password=").append(encodeString(getPassword()))
            .append("&dcName=").append(encodeString(EipConfigration.getAIS()))
            .append("&language=").append(EipConfigration.getLANGUAGE());
        } else {
            // A get call puts license, AIS, the encoded JSON data and the token in the query, e.g.
            // interface x with no params gives
            // .../webAPI/dataService/x?license=L&AIS=A&data=%7B%7D&token=T.
            if ("get".equals(getMethod())) {
                urlSufix.append("/dataService/").append(getInterfaceId())
                .append("?license=").append(EipConfigration.getLICENSE())
                .append("&AIS=").append(encodeString(EipConfigration.getAIS()))
                .append("&data=").append(getData())
                .append("&token=").append(getToken());
            } else if ("post".equals(getMethod())) {
                // A post call has the same query without data, which goes in the body instead.
                urlSufix.append("/dataService/").append(getInterfaceId())
                .append("?license=").append(EipConfigration.getLICENSE())
                .append("&AIS=").append(encodeString(EipConfigration.getAIS()))
                .append("&token=").append(getToken());
            }
        }
           
        // For a method other than get or post, the base URL is returned without a suffix.
        return urlSb.append(urlSufix).toString();
    }

    /**
     * 获取请求方式
     * post: 表单提交方式
     * get: URL参数提交方式
     * @return get or post
     */
    protected String getMethod() {
        // Subclasses override this with get to send the parameters in the URL; getUrl and
        // getRequestContext compare the value case-sensitively.
        return "post";
    }

    /**
     * 获取接口ID
     * @return
     */
    protected String getInterfaceId() {
        // Subclasses return the interface name; the value login selects the login URL format.
        return null;
    }

    /**
     * 获取JSON数据
     * @return String
     */
    protected String getData() {
        // Null or empty parameters become {}; otherwise the map is serialized with fastjson. The
        // result is URL-encoded for the query string.
        String data = "{}";
        if(param != null && !param.isEmpty()) {
            data = JSONObject.toJSONString(param);
        }
        return encodeString(data);
    }

    /**
     * UTF-8 编码
     * @param str
     * @return
     */
    protected String encodeString(String str) {
        String encodeStr = null;
        try {
            // UTF-8 is always supported, so the catch only logs and would leave null; encoding
            // turns a space into + and { into %7B.
            encodeStr = URLEncoder.encode(str, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
           log.error(e);
        }
        return encodeStr;
    }

    /**
     * 检查接口需要的参数，子类复写实现
     */
    protected void checkParams() {
        //子类覆盖本方法，完成参数校验
    }

    /**
     * 调用EIP接口，获取JSON数据<br/>
     * 模拟EIP数据格式：
     * <p style="text-indent:2em">
     *  {"code":0,"message":"SUCCESS","out":[{"invoiceno":"199","invoiceprice":"190","invoiceterm":"1","billdetailamount":"2100","billno":"1","reference":"1999","billdate":"2017-02-27"}]}
     * </p>
     * 操作流程：
     * <p style="text-indent:2em">
     * 1. 判断http请求是否成功<br/>
     * 2. 解析HTTP 返回结果的JSON数据<br/>
     * 3. 判断是否调用成功（code为0），如果成功，返回out对应的JSON数据<br/>
     * </p>
     * @param result api结果
     * @return String 处理好的JSON数据
     */
    protected String handleResult(ApiResult result) {
        String msg = null;
        String errorMsg = null;
        // An HTTP failure, a non-object reply and a non-zero code each end in a KDException
        // carrying the masked URL; the first two use RETURNDATA_FORMAT_ERROR, the last
        // INVOKE_FAILED.
        if (result.isOk()) {
            Object json = JacksonJsonUtil.fromJson(result.getData(), Object.class);
            if (json instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) json;
                // equals(0) compares with Integer 0, so a code parsed as the string "0" or as a
                // Long does not count as success.
                if (map.get("code").equals(0)) {
                    // A string out is returned as is and anything else is re-serialized, e.g. out
                    // [{"billno":"1"}] returns the text [{"billno":"1"}].
                    if (map.get("out") instanceof String) {
                        msg = map.get("out").toString();
                    } else {
                        msg = JacksonJsonUtil.toJSON(map.get("out"));
                    }
                } else {
                    errorMsg = String.format(EipErrorCode.INVOKE_FAILED.getMessage(), MessageFormat.format(
                            ResManager.loadKDString("调用EAS接口失败：{0}EIP返回消息：{1}", "EipApiService_0", "scm-common", new Object[0]),
                            URL.get(), map.get("message").toString()));
                    log.info(errorMsg);
                    throw new KDException(EipErrorCode.INVOKE_FAILED, errorMsg);
                }
            } else {
                errorMsg = String.format(EipErrorCode.RETURNDATA_FORMAT_ERROR.getMessage(),
                        MessageFormat.format(ResManager.loadKDString("调用EAS接口失败：{0},返回数据：{1}", "EipApiService_1", "scm-common", new Object[0]), URL.get(), result.getData()));
                log.info(errorMsg);
                throw new KDException(EipErrorCode.RETURNDATA_FORMAT_ERROR, errorMsg);
            }
        } else {
            errorMsg = MessageFormat.format(ResManager.loadKDString("调用EAS接口：{0},返回数据不对,返回数据：{1}", "EipApiService_2", "scm-common", new Object[0]), URL.get(), result.getData());
            log.info(errorMsg);
            throw new KDException(EipErrorCode.RETURNDATA_FORMAT_ERROR, errorMsg);
        }
        return msg;
    }

    /**
     * 将http请求结果转换map
     * @param result
     * @return
     */
    protected Map<String, Object> handResult2Map(ApiResult result){
        Map<String,Object> map = new HashMap<String,Object>();
        String errorMsg = null;
        if (result.isOk()) {
            // Parses with net.sf.json rather than Jackson and returns a map whose only key, data,
            // holds the out value unconverted.
            net.sf.json.JSONObject jsonData = net.sf.json.JSONObject.fromObject(result.getData());
            if(jsonData.get("code").equals(0)){
                //向map中添加数据
                map.put("data",jsonData.get("out"));
            } else {
                errorMsg = String.format(EipErrorCode.INVOKE_FAILED.getMessage(), MessageFormat.format(
                        ResManager.loadKDString("调用EIP接口：{0}EIP返回消息：{1}", "EipApiService_3", "scm-common", new Object[0]), URL.get(), jsonData.get("message").toString()));
                log.error(errorMsg);
                throw new KDException(EipErrorCode.INVOKE_FAILED, errorMsg);
            }
        } else {
            // Here an HTTP failure is reported as INVOKE_FAILED with the URL only, not the reply
            // body.
            errorMsg = String.format(EipErrorCode.INVOKE_FAILED.getMessage(), MessageFormat.format(ResManager.loadKDString("调用EIP接口：{0}", "EipApiService_4", "scm-common", new Object[0]), URL.get()));
            log.error(errorMsg);
            throw new KDException(EipErrorCode.INVOKE_FAILED, errorMsg);
        }
        return map;
    }

    /**
     * 调用接口
     * @param request
     * @return
     */
    private ApiResult invokeApi(ApiRequest request) {
        ApiClient.Option option = new ApiClient.Option();
        option.connectTimeout = 5000;
        option.readTimeout = 50000;
        ApiClient client = null;
        try {
            client = ApiClientFactory.getExternal(option);
            ApiResult result = client.execute(request);
            return result;
        }catch(Exception e) {
            log.error(e.getMessage());
            throw new KDException(EipErrorCode.INVOKE_FAILED, e.getMessage());
        } finally {
            close(client);
        }
    }

    /**
     * 关闭HTTP连接
     * @param client
     */
    private void close(ApiClient client) {
        if (client != null) {
            client.close();
        }
    }

    /**
     * 获取TOKEN
     * <ul>
     * 	<li>从缓存中获取</li>
     * 	<li>如果为空或已过期，调用登录接口，返回TOKEN，并缓存</li>
     * </ul> 
     */
    protected String getToken() {
        StringBuilder tokenKey = new StringBuilder();
        // Keys combine host, port and AIS, e.g. host h, port 80 and AIS A give h80A:token and
        // h80A:getTokenDate, so each host, port and AIS combination has its own token.
        tokenKey.append(EipConfigration.getHOST()).append(EipConfigration.getPORT()).append(EipConfigration.getAIS()).append(":token");
        StringBuilder getTokenDateKey = new StringBuilder();
        getTokenDateKey.append(EipConfigration.getHOST()).append(EipConfigration.getPORT()).append(EipConfigration.getAIS()).append(":getTokenDate");
        String token = cache.get(tokenKey.toString(), String.class);
        // A new token is fetched when none is cached or the stored fetch time is more than three
        // minutes old; the fetch time is written together with the token.
        if (token == null || token.isEmpty() || isTokenExpired()) {
            token = ApiUtil.Login();
            cache.put(getTokenDateKey.toString(), DateUtil.date2str(TimeServiceHelper.now(), null));
            cache.put(tokenKey.toString(), token);
        }
        // The token is URL-encoded for the query, while the cache keeps the raw token.
        return encodeString(token);
    }

    /**
     * 判断TOKEN是否过期
     * 获取TOKEN时间+TOKEN_EXPIRED_TIME_HOUR 小时+TOKEN_EXPIRED_TIME_MINUTE 分钟<当前时间 就是超时
     * @return true：超时，false：不超时
     */
    private boolean isTokenExpired() {
    	// 获取当前时间
    	Date currDate = new Date();
        Calendar calendar = Calendar.getInstance();
        StringBuilder getTokenDateKey = new StringBuilder();
        getTokenDateKey.append(EipConfigration.getHOST()).append(EipConfigration.getPORT()).append(EipConfigration.getAIS()).append(":getTokenDate");
        String getTokenDateStr = cache.get(getTokenDateKey.toString(), String.class);
        Date getTokenDate = null;
        // A missing fetch time falls back to a fixed past date, which always counts as expired.
        if(getTokenDateStr != null) {
        	getTokenDate = DateUtil.string2date(getTokenDateStr, null);
        }else {
        	// 默认1990-12-12
        	getTokenDate = DateUtil.string2date("1990-12-12 00:00:00", null);
        }
        // Expiry is the fetch time plus 0 hours and 3 minutes, e.g. a token fetched at 10:00:00
        // counts as expired from just after 10:03:00.
        calendar.setTime(getTokenDate);
        // 加TOKEN_EXPIRED_TIME_HOUR小时
        calendar.add(Calendar.HOUR, TOKEN_EXPIRED_TIME_HOUR);
        // 加TOKEN_EXPIRED_TIME_MINUTE分钟
        calendar.add(Calendar.MINUTE, TOKEN_EXPIRED_TIME_MINUTE);
        return currDate.after(calendar.getTime());
    }

    /**
     * 获取用户名
     * @return username
     */
    protected String getUser() {
        // Used only in the login URL; subclasses may override it.
        return EipConfigration.getUSERNAME();
    }

    /**
     * 获取密码
     * @return password
     */
    protected String getPassword() {
        // Used only in the login URL, where it is encoded and later masked in the stored URL.
        return EipConfigration.getPW();
    }
}
