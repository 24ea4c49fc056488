/*
 * Defines the failure error codes for the remote e-commerce API calls. Each ErrorCode pairs the
 * shared prefix plus a short tag with a localized message template from the scm-common bundle. A
 * static block then indexes most of these codes by API path, so getEcApiErrorCode can choose the
 * error for a failed call from the path that was called. All state is built during class
 * initialization and is only read afterwards, through the public fields or the lookup method.
 */
package kd.scm.common.ecapi.errorcode;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

public class JDApiErrorCode {

    /**
     * Shared by every code here; jdApiErrorCode joins it to each tag with one space.
     */
    public static final String PUR_JDAPI_ERROR_CODE_PREFIX = "pur.ec.jd.api";

    /**
     * Filled only by the static block below. This declaration must stay above the constants and
     * that block, because static initializers run in textual order and a later position would
     * leave the map null when the block uses it.
     */
    private static final Map<String, ErrorCode> errorCodeMap = new HashMap<>();

    // ------------------------------------ 错误代码定义
    public static final ErrorCode INVOKE_JD_FAILED = jdApiErrorCode("invoke JD failed", getMsgInvokeJd());

    /**
     * This code, the next three, INVOKE_JD_FAILED and GET_JDADDRESS_FAILED have no API path in the
     * map, so callers reach them only through these fields.
     */
    public static final ErrorCode JD_REFRESHTOKEN_EXPIRE =
        jdApiErrorCode("JD RefreshToken Expire", getMsgRefreshTokenExpire());

    public static final ErrorCode GET_JDTOKEN_FAILED =
        jdApiErrorCode("get jdToken failed", getMsgJdToken());

    public static final ErrorCode GET_KDTOKEN_FAILED =
        jdApiErrorCode("get KDToken failed", getMsgKdToken());

    public static final ErrorCode VERIFY_JKS_FAILED =
        jdApiErrorCode("verify JKS failed", getMsgVerifyJks());

    public static final ErrorCode GET_JDPRICE_FAILED =
        jdApiErrorCode("get jdPrice failed", getMsgJdPrice());

    public static final ErrorCode GET_JDADDRESS_FAILED =
        jdApiErrorCode("get jdAddress failed", getMsgJdAddressInfo());

    public static final ErrorCode GET_JDFREIGHT_FAILED =
        jdApiErrorCode("get jdFreight failed", getMsgJdFreight());

    public static final ErrorCode JDSEARCH_FAILED =
        jdApiErrorCode("jd search failed", getMsgJdSearch());
    
    public static final ErrorCode GET_JDPRODDETAIL_FAILED =
        jdApiErrorCode("get jdProdDetail failed", getMsgJdProdDetail());
    
    public static final ErrorCode GET_JDCATEGORY_FAILED =
        jdApiErrorCode("get jdCategory failed", getMsgJdCategory());
    
    public static final ErrorCode GET_JDSTOCK_FAILED =
        jdApiErrorCode("get jdStock failed", getMsgJdStock());
    
    public static final ErrorCode GET_JDPRODIMG_FAILED =
        jdApiErrorCode("get jdImg failed", getMsgJdImg());
    
    public static final ErrorCode GET_JDSELECTORDER_FAILED =
        jdApiErrorCode("get jdSelectOrder failed", getMsgJdSelectOrder());
    
    public static final ErrorCode GET_JDGETPROVINCE_FAILED =
        jdApiErrorCode("get jdProvince failed", getMsgJdProvince());
    
    public static final ErrorCode GET_JDGETCITY_FAILED =
        jdApiErrorCode("get jdCity failed", getMsgJdCity());
    
    public static final ErrorCode GET_JDGETCOUNTY_FAILED =
        jdApiErrorCode("get jdCounty failed", getMsgJdCounty());
    
    public static final ErrorCode GET_JDGETTOWN_FAILED =
        jdApiErrorCode("get jdTown failed", getMsgJdTown());
    
    public static final ErrorCode GET_JDADDRESSFROMADDRESS_FAILED =
        jdApiErrorCode("get jdAddressFromAddress failed", getMsgJdAddress());
    
    public static final ErrorCode GET_JDADDRESSFROMLATLNG_FAILED =
        jdApiErrorCode("get jdAddressByLan failed", getMsgJdAddressByLan());
    
    public static final ErrorCode GET_JDSKUSTATE_FAILED =
        jdApiErrorCode("get jdSkuState failed", getMsgJdSkuState());

    static {
        // The constants above are assigned before this block runs, so no null value goes in. Keys
        // are exact, case-sensitive paths.
        errorCodeMap.put("/api/search/search", JDSEARCH_FAILED);
        errorCodeMap.put("/api/price/getSellPrice", GET_JDPRICE_FAILED);
        errorCodeMap.put("/api/product/getDetail", GET_JDPRODDETAIL_FAILED);
        errorCodeMap.put("/api/product/getCategory", GET_JDCATEGORY_FAILED);
        errorCodeMap.put("/api/stock/getNewStockById", GET_JDSTOCK_FAILED);
        errorCodeMap.put("/api/product/skuImage", GET_JDPRODIMG_FAILED);
        errorCodeMap.put("/api/order/selectJdOrder", GET_JDSELECTORDER_FAILED);
        errorCodeMap.put("/api/order/getFreight", GET_JDFREIGHT_FAILED);
        errorCodeMap.put("/api/area/getProvince", GET_JDGETPROVINCE_FAILED);
        errorCodeMap.put("/api/area/getCity", GET_JDGETCITY_FAILED);
        errorCodeMap.put("/api/area/getCounty", GET_JDGETCOUNTY_FAILED);
        errorCodeMap.put("/api/area/getTown", GET_JDGETTOWN_FAILED);
        errorCodeMap.put("/api/area/getJDAddressFromAddress", GET_JDADDRESSFROMADDRESS_FAILED);
        errorCodeMap.put("/api/area/getJDAddressFromLatLng", GET_JDADDRESSFROMLATLNG_FAILED);
        errorCodeMap.put("/api/product/skuState", GET_JDSKUSTATE_FAILED);
    }

    /**
     * A plain map lookup: "/api/price/getSellPrice" returns GET_JDPRICE_FAILED. An unlisted path,
     * a variant with a trailing slash, or null returns null, so callers must handle a null result.
     */
    public static ErrorCode getEcApiErrorCode(String apiName) {
        return errorCodeMap.get(apiName);
    }

    /**
     * For example, the tag "get jdPrice failed" becomes the code "pur.ec.jd.api get jdPrice
     * failed". The message argument is loaded once during class initialization, so it stays in the
     * language active at that time.
     */
    private static final ErrorCode jdApiErrorCode(String errorCode, String message) {
        return new ErrorCode(PUR_JDAPI_ERROR_CODE_PREFIX + " " + errorCode, message);
    }

    
    private static String getMsgInvokeJd(){
        // The %s slot takes the failure reason. Message keys _0 to _20 are each used once and must
        // stay unique within scm-common.
        return ResManager.loadKDString("调用京东接口失败，原因：%s,请联系管理员处理。", "JDApiErrorCode_0", "scm-common");
    }

    private static String getMsgRefreshTokenExpire(){
        // %s takes the current organization's name, as in the next message.
        return ResManager.loadKDString("当前组织“%s”电商授权信息已过期，请联系管理员处理。", "JDApiErrorCode_1", "scm-common");
    }
    
    private static String getMsgJdToken(){
        return ResManager.loadKDString ("当前组织“%s”获取电商平台信息失败，请联系管理员进行电商授权。", "JDApiErrorCode_2", "scm-common");
    }
    
    private static String getMsgKdToken(){
        return ResManager.loadKDString ("获取KD默认账号授权信息失败，请联系管理员处理。", "JDApiErrorCode_3", "scm-common");
    }
    
    private static String getMsgVerifyJks(){
        return ResManager.loadKDString ("京东Https证书验证失败，请联系管理员处理。", "JDApiErrorCode_4", "scm-common");
    }
    
    private static String getMsgJdPrice(){
        return ResManager.loadKDString ("获取京东商品价格失败，请联系管理员处理。", "JDApiErrorCode_5", "scm-common");
    }
    
    private static String getMsgJdAddressInfo(){
        return ResManager.loadKDString ("获取京东地址失败，请联系管理员处理。", "JDApiErrorCode_6", "scm-common");
    }
    
    private static String getMsgJdFreight(){
        return ResManager.loadKDString ("获取京东订单运费失败，请联系管理员进行处理。", "JDApiErrorCode_7", "scm-common");
    }
    
    private static String getMsgJdSearch(){
        return ResManager.loadKDString ("京东搜索接口调用失败，请联系管理员进行处理。", "JDApiErrorCode_8", "scm-common");
    }
    
    private static String getMsgJdProdDetail(){
        return ResManager.loadKDString ("获取京东商品详情失败，请联系管理员进行处理。", "JDApiErrorCode_9", "scm-common");
    }
    
    private static String getMsgJdCategory(){
        // From this message to the end of the class, each template ends with a %s slot for the
        // error detail; the earlier price, address, freight, search and detail messages have no
        // slot.
        return ResManager.loadKDString ("获取京东分类失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_10", "scm-common");
    }
    
    private static String getMsgJdStock(){
        return ResManager.loadKDString ("获取京东商品库存失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_11", "scm-common");
    }
    
    private static String getMsgJdImg(){
        return ResManager.loadKDString ("获取京东商品图片失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_12", "scm-common");
    }
    
    private static String getMsgJdSelectOrder(){
        return ResManager.loadKDString ("获取订单详情信息失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_13", "scm-common");
    }
    
    private static String getMsgJdProvince(){
        return ResManager.loadKDString ("获取京东地址省编码失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_14", "scm-common");
    }
    
    private static String getMsgJdCity(){
        return ResManager.loadKDString ("获取京东地址市编码失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_15", "scm-common");
    }
    
    private static String getMsgJdCounty(){
        return ResManager.loadKDString ("获取京东地址区（县）编码失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_16", "scm-common");
    }
    
    private static String getMsgJdTown(){
        return ResManager.loadKDString ("获取京东地址镇编码失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_17", "scm-common");
    }
    
    private static String getMsgJdAddress(){
        return ResManager.loadKDString ("通过地址获取京东全地址编码失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_18", "scm-common");
    }
    
    private static String getMsgJdAddressByLan(){
        return ResManager.loadKDString ("通过经纬度获取京东全地址编码失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_19", "scm-common");
    }
    
    private static String getMsgJdSkuState(){
        return ResManager.loadKDString ("获取京东商品上下架状态失败，请联系管理员进行处理。错误详情：%s", "JDApiErrorCode_20", "scm-common");
    }
}
