/*
 * String constants for license checks: two key names, product codes for the supply chain modules,
 * a product id and the set of accepted version numbers.
 */
package kd.scm.common.plugin.constant;

import java.util.HashSet;
import java.util.Set;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public interface LicenseConstant {
	
    public static final String HASLICENSE = "hasLicense";

    public static final String LICENSEMSG = "licenseMsg";

//采购与付款协同
    public static final String PRO_PMLJD = "PRO_PMLJD";
//采购分析
    public static final String PRO_PMAL = "PRO_PMAL";
//采购云
    public static final String PRO_SRM = "PRO_SRM";
//供应商关系管理
    public static final String PRO_ADM = "PRO_ADM";

//招采云-询报价
    public static final String PRO_QUO = "PRO_QUO";
//招采云-询报价
    public static final String PRO_TEN = "PRO_TEN";
//招采云-招标投标
    public static final String PRO_TND = "PRO_TND";
//供应商协同SC = Supplier Collaboration
    public static final String PRO_SC = "PRO_SC";
    /**
     * 产品ID
     */
    public static final String XK_PRODID="2D3=SA5XL/93";

    /**
     * 版本号
     *
     */
    public static final Set<String> VERSION_SET = new HashSet<String>(){
        {
            // The set is filled by an instance initializer of an anonymous HashSet subclass. final
            // fixes only the reference, so code holding the set can still add or remove versions.
            add("4.0");
            add("5.0");
        }
    };

}
