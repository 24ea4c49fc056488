/*
 * Groups bill entity keys into receipt, in-stock, claim and order families, each matching the pur_
 * key and its scp_ counterpart, plus return keys where listed.
 */
package kd.scm.common.util;

/**
 * 检查工具类
 */
public class CheckUtils {

    public static boolean isPurReciept(String srcBillType) {
        // Comparisons start from the literal, so a null type gives false in every method.
        return "pur_receipt".equals(srcBillType) || "pur_receipt_return".equals(srcBillType)
                || "scp_receipt".equals(srcBillType) || "scp_return_receipt".equals(srcBillType);
    }
    public static boolean isPurInstock(String srcBillType) {
        return "pur_instock".equals(srcBillType) || "pur_return".equals(srcBillType)
                || "scp_instock".equals(srcBillType) || "scp_return".equals(srcBillType);
    }
    public static boolean isPurClaim(String srcBillType) {
        return "pur_claim".equals(srcBillType) || "scp_claim".equals(srcBillType);
    }
    public static boolean isPurOrder(String srcBillType) {
        return "pur_order".equals(srcBillType) || "scp_order".equals(srcBillType);
    }
}
