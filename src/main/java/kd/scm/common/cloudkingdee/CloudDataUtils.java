/*
 * Looks up business-registration records for a company through a remote service and maps the JSON
 * reply into CompanyInfo objects. getCompanyInfo first checks the confirmation status of a
 * displayed srm_declarationref record, then calls getCompanyByKeyWord and keeps the entry whose
 * name matches exactly. getCompanyByKeyWord builds the endpoint with getUrl from a cached
 * pur_apiconfig record, wraps the keyword and tenant details in a POST request through
 * getPostRequestContext, and sends it with invokeApi. Reply, parse and decrypt failures are logged
 * rather than thrown, so callers get null or an empty list.
 */
package kd.scm.common.cloudkingdee;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.api.client.ApiClientFactory;
import kd.bos.api.client.ApiRequest;
import kd.bos.api.client.ApiResult;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.encrypt.EncryptException;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.tenant.TenantInfo;
import kd.scm.common.constant.HttpMethodConstant;
import kd.scm.common.util.DateUtil;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class CloudDataUtils {


    private static Log log = LogFactory.getLog(CloudKingdeeApiService.class);
    /**
     * 工商戳接口
     */
    private static final String api_getCompanyByKeyWord = "/company/getCompanyByKeyWord";

    /**
     * 查询工商戳公司全称信息
     * @param keyWord
     * @return
     */
    public static CompanyInfo getCompany(String keyWord) {
        // Same as getCompanyInfo, so the keyword serves both as the search text and as the exact
        // name to match.
        return getCompanyInfo(keyWord);
    }


    public static CompanyInfo getCompanyInfo(String companyName) {
        // Reads cfmstatus from one srm_declarationref record with isdisplay = 1; if there is no
        // such record, or its status is not exactly "B", null is returned before any remote call.
        DynamicObject obj = QueryServiceHelper.queryOne("srm_declarationref", "cfmstatus", new QFilter[]{new QFilter("isdisplay", "=", "1")});
        String cfmstatus = obj == null ? null : obj.getString("cfmstatus");
        if (cfmstatus == null || cfmstatus.isEmpty() || !cfmstatus.equals("B"))
            return null;
        CompanyInfo companyInfo = null;
        List<CompanyInfo> companylist = getCompanyByKeyWord(companyName);
        if (companylist == null || companylist.size() == 0) {
            return null;
        } else {
            // Keeps the first entry whose companyName equals the argument (case-sensitive); in a
            // search for "ABC Ltd", a returned "ABC Ltd Branch" is skipped, and with no exact
            // match the result is null.
            for (CompanyInfo info : companylist) {
                if (companyName.equals(info.getCompanyName())) {
                    companyInfo = info;
                    break;
                }
            }
            return companyInfo;
        }
    }

    /**
     * 查询公司信息
     *
     * @param keyWord
     * @return
     */
    public static List<CompanyInfo> getCompanyByKeyWord(String keyWord) {
        // Returned on every path that completes, and left empty when the call fails, the reply
        // does not parse or its status is not success.
        List<CompanyInfo> infos = new ArrayList<>();

        log.info("开始查询工商信息");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("keyWord", keyWord);

        // Tenant id and name are added only when the request context has tenant info; the keyword
        // is always put, so the map is never empty.
        TenantInfo tenantInfo = RequestContext.get().getTenantInfo();
        if (tenantInfo != null) {
            param.put("client_company_id", tenantInfo.getId());
            param.put("client_company_name", tenantInfo.getName());
        }

        String url = getUrl(api_getCompanyByKeyWord);
        ApiRequest request = getPostRequestContext(param, url);

        ApiResult result = invokeApi(request);
        if (result != null) {
            log.info("查询企业工商信息结果：" + result.toString());
        }
        // A null or non-ok result skips parsing and falls through to the failure log below.
        if (result != null && result.isOk()) {
            log.info("查询企业工商信息结果：" + result.getData());
            JSONObject node = null;

            // A parse failure is logged and leaves node null, which the status check then treats
            // as a failed call.
            try {
                node = JSONObject.parseObject(result.getData());
            } catch (Exception e) {
                log.error("查询企业工商信息出错：" + result.getData());
            }

            // Accepts only a reply whose status is "success" in any letter case and that has a
            // data key, read as an array of company objects.
            if (node != null && node.containsKey("status") && "success".equalsIgnoreCase(node.getString("status")) && node.containsKey("data")) {
                CompanyInfo info = null;
                JSONArray datas = node.getJSONArray("data");
                JSONObject data = null;
                int size = datas.size();

                for (int i = 0; i < size; i++) {
                    data = datas.getJSONObject(i);
                    info = new CompanyInfo();
                    if (data.get("companyAddress") != null) {
                        info.setAddress(data.getString("companyAddress"));
                    }
                    if (data.containsKey("businessScope")) {
                        info.setBusinessScope(data.getString("businessScope"));
                    }
                    if (data.containsKey("companyName")) {
                        info.setCompanyName(data.getString("companyName"));
                    }
                    if (data.containsKey("email")) {
                        info.setEmail(data.getString("email"));
                    }
                    // The date is parsed only when non-blank, as yyyy-MM-dd (e.g. "2015-03-01"); a
                    // RuntimeException from parsing is logged as a warning, and only the date
                    // stays unset.
                    if (data.containsKey("establisDate") && StringUtils.isNotBlank(data.getString("establisDate"))) {
                        String establisDate = data.getString("establisDate");
                        try {
                            info.setEstablisDate(DateUtil.string2date(establisDate, "yyyy-MM-dd"));
                        } catch (RuntimeException e) {
                            log.warn(e);
                        }
                    }
                    if (data.containsKey("insuredPersons")) {
                        info.setInsuredPersons(data.getString("insuredPersons"));
                    }
                    if (data.containsKey("profile")) {
                        info.setProfile(data.getString("profile"));
                    }
                    if (data.containsKey("socialCreditCode")) {
                        info.setSocialCreditCode(data.getString("socialCreditCode"));
                    }
                    if (data.containsKey("state")) {
                        info.setState(data.getString("state"));
                    }
                    if (data.containsKey("legalPerson")) {
                        info.setLegalPerson(data.getString("legalPerson"));
                    }

                    // Each element is added, even one that carries none of the keys read above.
                    infos.add(info);
                }
            } else {
                log.info(MessageFormat.format(ResManager.loadKDString("调用大数据云平台接口：{0}失败", "CloudKingdeeApiService_1", "scm-common"), api_getCompanyByKeyWord));
            }
        } else {
            log.info(MessageFormat.format(ResManager.loadKDString("调用大数据云平台接口：{0}失败", "CloudKingdeeApiService_1", "scm-common"), api_getCompanyByKeyWord));
        }

        return infos;
    }

    /**
     * 获取调用url
     *
     * @param api
     * @return
     */
    protected static String getUrl(String api) {
        StringBuilder sb = new StringBuilder();

        // Selects the pur_apiconfig record with this fixed id, and only if it is audited (status
        // C) and enabled.
        QFilter qFilter = new QFilter("id", "=", 1534206068832669696l);// ID
        qFilter.and("status", "=", "C").and("enable", "=", "1");// 已审核
        DynamicObject clientInfo = BusinessDataServiceHelper.loadSingleFromCache("pur_apiconfig", "ip,client_id,client_secret,enable,status", new QFilter[]{qFilter});
        if (clientInfo != null) {
            sb.append(clientInfo.getString("ip"));
            sb.append(api);
            // Builds <ip><api>?client_id=<id>&client_secret=<secret>, with the stored secret
            // AES-decrypted here; if decryption throws, the error is logged and the URL ends with
            // an empty client_secret value.
            sb.append("?client_id=").append(clientInfo.getString("client_id"));
            String client_secret = clientInfo.getString("client_secret");
            try {
                sb.append("&client_secret=").append(EncrypterFactory.getAesEncrypter().decrypt(client_secret));
            } catch (EncryptException e) {
                log.error("decrypt error!");
            }

        }
        // Without a matching config record, the result is an empty string.
        return sb.toString();
    }


    protected static ApiRequest getPostRequestContext(Map param, String url) {
        ApiRequest request = new ApiRequest(HttpMethodConstant.POST, url);
        // Post data is set only for a non-null, non-empty map.
        if (param != null && !param.isEmpty()) {
            request.setPostData(param);
        }

        return request;
    }

    /**
     * 调用API
     *
     * @param request
     * @return
     */
    private static ApiResult invokeApi(ApiRequest request) {
        // Sends the request through the client from ApiClientFactory.getInternal() and returns its
        // result; the caller checks that result for null and isOk.
        return ApiClientFactory.getInternal().execute(request);
    }

}
