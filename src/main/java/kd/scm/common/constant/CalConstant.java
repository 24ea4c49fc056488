/*
 * Shared BigDecimal values and default precisions for amount calculations: 2 decimals for bill and
 * list display, 10 for the database, and an exchange rate that defaults to 1.
 */
package kd.scm.common.constant;

import java.math.BigDecimal;

import kd.sdk.annotation.SdkDeprecated;

/**
 * 枚举常量 精度等定义
 */
@SdkDeprecated
public abstract class CalConstant {

	/**
	 * 常用BigDecimal 值定义
	 */
	public static final BigDecimal BIGDECIMAL_ONE = new BigDecimal("1.0");
	/**
	 * Has scale 2, so BIGDECIMAL_ZERO.equals(BigDecimal.ZERO) is false; compare with compareTo.
	 */
	public static final BigDecimal BIGDECIMAL_ZERO = new BigDecimal("0.00");
	public static final BigDecimal BIGDECIMAL_ONEHUNDRED = new BigDecimal("100.0");


	/**
	 * 单据/列表 界面精度默认值定义
	 */
	public final static int PRECISION_DEFAUL = 2;
	
	/**
     * 数据库精度默认10位
     */
    public final static int PRECISION_DEFAUL_DB = 10;
    
	
	/**
	 * 默认汇率为1
	 */
	public static final BigDecimal  EXCHANGERATE_DEFAULT = new BigDecimal("1.0"); 




}
