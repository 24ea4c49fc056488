/*
 * Answers license questions for supplier-side features through LicenseServiceHelper and builds the
 * notice form shown when a check fails. The map-returning checks put hasLicense, and usually
 * licenseMsg, into a small map. The multi-version checks use the product version string to decide
 * which license group to test. The checks that return a LicenseCheckResult also read the license
 * mode type and treat modes 2 and 4 as licensed. isMobilForm chooses between the mobile and
 * desktop notice forms from the user agent and the form metadata.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.useragent.util.DeviceType;
import kd.bos.useragent.util.OperatingSystem;
import kd.scm.common.plugin.constant.LicenseConstant;
import kd.sdk.annotation.SdkDeprecated;

public class FeatureCheckUtil {
    private static final Log logger = LogFactory.getLog(FeatureCheckUtil.class);

    /**
     * 校验 PRO_PMAL 许可
     */
    @SdkDeprecated
    public static Map<String, Object> checkMalFeature() {
        return checkFeature("PRO_PMAL");
    }

    /**
     * 校验 PRO_PMLJD 许可
     */
    @SdkDeprecated
    public static Map<String, Object> checkMalJdFeature() {
        //判断参数是否忽略授权校验
        if (ParamConfigUtil.getCacheBooleanParamConfig("ignoreLic")) {
            // Returns null rather than a map when the parameter is set, so callers must test for
            // null before reading hasLicense.
            return null;
        }
        return checkFeature("PRO_PMLJD");
    }

    public static Map<String, Object> checkSupFeature() {
        // The supplier and PRO_SC checks test their group directly, whatever the product version.
        return checkFeature("PRO_SRM");
    }

    public static Map<String, Object> checkScFeature() {
        return checkFeature("PRO_SC");
    }

    public static Map<String, Object> checkAdmFeature() {
        // The ADM, QUO, TEN and TND checks go through the version-dependent rules of
        // checkMultiVersionFeature.
        return checkMultiVersionFeature("PRO_ADM");
    }

    public static Map<String, Object> checkQuoFeature() {
        return checkMultiVersionFeature("PRO_QUO");
    }

    public static Map<String, Object> checkTenFeature() {
        return checkMultiVersionFeature("PRO_TEN");
    }

    @SdkDeprecated
    public static Map<String, Object> checkTndFeature() {
        return checkMultiVersionFeature("PRO_TND");
    }

    /**
     * 校验相关增值服务许可   PRO_ADM PRO_QUO
     */
    private static Map<String, Object> checkFeature(String licenseKey) {
        // The capacity of 2 fits the two entries hasLicense and licenseMsg, taken unchanged from
        // the platform check result.
        Map<String, Object> resultMap = new HashMap<String, Object>(2);
        LicenseCheckResult checkResult = LicenseServiceHelper.checkPerformGroup(licenseKey);
        resultMap.put("hasLicense", checkResult.getHasLicense());
        resultMap.put("licenseMsg", checkResult.getMsg());
        return resultMap;

    }

    /**
     * 校验相关多版本增值服务许可   PRO_ADM PRO_QUO
     */
    public static Map<String, Object> checkMultiVersionFeature(String licenseKey) {
        String productVersion = LicenseServiceHelper.getProductVersion();//获取当前productVersion;
        logger.info("获取到当前许可版本：" + productVersion);
        // The versions are compared as strings, character by character and ignoring case. For
        // example, "3.5" counts as below "4.0", so the PRO_SRM group decides for older versions.
        if (productVersion.compareToIgnoreCase("4.0") < 0) {
            return checkFeature("PRO_SRM");
        } else if (LicenseConstant.VERSION_SET.contains(productVersion)) {
            // Only versions listed in LicenseConstant.VERSION_SET test the requested key.
            return checkFeature(licenseKey);
        } else {//未在列表中的版本直接视为有许可
            // This map has no licenseMsg entry, so callers reading it get null for the message.
            Map<String, Object> resultMap = new HashMap<String, Object>(2);
            resultMap.put("hasLicense", Boolean.TRUE);
            return resultMap;
        }
    }

    /**
     * 校验当前SRM增值功能权限
     *
     * @param bizAppID  应用ID
     * @param bizObjID  业务对象ID
     * @param userID    用户ID
     * @param version   产品版本
     */
    public static LicenseCheckResult checkSRMFeatureByVersion(String bizAppID, String bizObjID, Long userID, String version) {
        return checkFeatureByVersion(bizAppID, bizObjID, userID, version);
    }

    /**
     * 校验当前功能对象权限
     *
     * @param bizAppID  应用ID
     * @param bizObjID  业务对象ID
     * @param userID    用户ID
     * @param version   产品版本
     */
    public static LicenseCheckResult checkFeatureByVersion(String bizAppID, String bizObjID, Long userID, String version) {
        String curVersion = LicenseServiceHelper.getProductVersion();
        logger.info("获取到当前许可版本：" + curVersion);
        int modeType = LicenseServiceHelper.getModeType();
        // Mode types 2 and 4 bypass the platform check and always count as licensed.
        boolean isxk = modeType == 2 || modeType == 4;
        // The app and business object check runs only when the current version is at or above the
        // required one, by the same string comparison; below it, a licensed result with an empty
        // message is returned.
        if (curVersion.compareToIgnoreCase(version) >= 0 && !isxk) {
            return LicenseServiceHelper.checkByAppAndBizObj(bizAppID, bizObjID, userID);
        } else {
            return new LicenseCheckResult(true, "");
        }
    }

    /**
     * 校验是否有供应商增值服务许可
     */
    public static LicenseCheckResult checkNewFeature(String licenseKey) {
        String productVersion = LicenseServiceHelper.getProductVersion();//获取当前productVersion;
        logger.info("获取到当前许可版本：" + productVersion);
        int modeType = LicenseServiceHelper.getModeType();
        boolean isxk = modeType == 2 || modeType == 4;
        // These tiers match checkMultiVersionFeature, but mode types 2 and 4 skip both tiers and
        // fall to the licensed result.
        if (productVersion.compareToIgnoreCase("4.0") < 0 && !isxk) {
            return LicenseServiceHelper.checkPerformGroup("PRO_SRM");
        } else if (LicenseConstant.VERSION_SET.contains(productVersion) && !isxk) {
            return LicenseServiceHelper.checkPerformGroup(licenseKey);
        } else {//其余情况直接视为有许可
            return new LicenseCheckResult(true, "");
        }
    }

    /**
     * 校验 PRO_PMLJD 许可
     */
    public static boolean checkMalJdLicense() {
        LicenseCheckResult checkResult = LicenseServiceHelper.checkPerformGroup("PRO_PMLJD");
        // A null check result counts as no license.
        if (null != checkResult) {
            return checkResult.getHasLicense();
        }
        return false;
    }

    public static String buildCancelFormShowParameter(String bizAppId, String entityTypeId, LicenseCheckResult checkResult) {
        //创建表单参数
        FormShowParameter licCheckLogShowParam = null;
        // The mobile notice form opens centered through a custom open-style parameter; both
        // variants open as modal dialogs.
        if (isMobilForm(entityTypeId)) {
            licCheckLogShowParam = new MobileFormShowParameter();
            Map<String, String> param = new HashMap<>(2);
            param.put("position", "center");
            licCheckLogShowParam.getOpenStyle().setCustParam(param);
            licCheckLogShowParam.setFormId("lic_licchecknotice_m");
        } else {
            licCheckLogShowParam = new FormShowParameter();
            licCheckLogShowParam.setFormId("lic_licchecknotice");
        }
        licCheckLogShowParam.getOpenStyle().setShowType(ShowType.Modal);
        //动态参数
        List<String> messages = new ArrayList();
        messages.add(checkResult.getMsg());
        messages.add(checkResult.getMsg());
        // The form reads its text from the messages list and from cancelmessage, both taken from
        // the check result.
        licCheckLogShowParam.setCustomParam("messages", messages);
        licCheckLogShowParam.setCustomParam("cancelmessage", checkResult.getMsg());
        // This overload returns the parameter's string form, while the String-message overload
        // returns the FormShowParameter object.
        return licCheckLogShowParam.toString();
    }

    /**
     * Builds the same modal notice as the overload above, but from a plain message that is added
     * once, and returns the parameter object so the caller can show it.
     */
    public static FormShowParameter buildCancelFormShowParameter(String bizAppId, String entityTypeId, String message) {
        //创建表单参数
        FormShowParameter licCheckLogShowParam = null;
        if (isMobilForm(entityTypeId)) {
            licCheckLogShowParam = new MobileFormShowParameter();
            Map<String, String> param = new HashMap<>(2);
            param.put("position", "center");
            licCheckLogShowParam.getOpenStyle().setCustParam(param);
            licCheckLogShowParam.setFormId("lic_licchecknotice_m");
        } else {
            licCheckLogShowParam = new FormShowParameter();
            licCheckLogShowParam.setFormId("lic_licchecknotice");
        }
        licCheckLogShowParam.getOpenStyle().setShowType(ShowType.Modal);
        //动态参数
        List<String> messages = new ArrayList();
        messages.add(message);
        licCheckLogShowParam.setCustomParam("messages", messages);
        licCheckLogShowParam.setCustomParam("cancelmessage", message);
        return licCheckLogShowParam;
    }

    private static boolean isMobilForm(String entityTypeId) {
        //获取登录终端
        String userAgent = RequestContext.get().getUserAgent();
        OperatingSystem operatingSystem = OperatingSystem.parseUserAgentString(userAgent);
        DeviceType deviceType = operatingSystem.getDeviceType();
        //获取表单的元数据，判断是否是移动表单
        String modelType;
        // If the form metadata cannot be read, the model type falls back to "base", so only the
        // device type decides.
        try {
            modelType = FormMetadataCache.getFormConfig(entityTypeId).getModelType();
        } catch (Exception e) {
            modelType = "base";
        }
        logger.debug("LicenseServiceImpl#isMobilForm:deviceType={},modelType={}", deviceType, modelType);
        // The form counts as mobile when its model type contains "mobile" or the request comes
        // from a mobile device.
        return modelType.contains("mobile") || DeviceType.MOBILE.equals(deviceType) ? true : false;
    }

}
