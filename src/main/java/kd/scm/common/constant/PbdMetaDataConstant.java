/*
 * Holds string keys for base data. They cover supplier changes and templates, goods and goods
 * classes, external interface services, schemes and their logs, marketplace order tables, data
 * channel and conversion definitions, scene, strategy and service configuration, search index
 * settings, color picking, organization switching, recommendation indicators and cost models.
 * PBD_APPID is an identifier string rather than one of these keys. Several values repeat constants
 * in MalMetaDataConstant, so both copies need the same change.
 */
package kd.scm.common.constant;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class PbdMetaDataConstant {

	/**
	 * 基础数据应用ID
	 */
	public static final String PBD_APPID = "181/2AWNX/C6";

	/**
	 * pbd_supplierchg
	 */
	public static final String PBD_SUPPLIERCHG = "pbd_supplierchg";
	
	/**
	 * 商品信息
	 */
	public static final String PBD_GOODS = "pbd_goods";
	/**
	 * 供应商业务人员
	 */
	public static final String PBD_SUPBIZPERSON = "pbd_supbizperson";

	/**
	 * 京东商品分类
	 */
	public static final String PBD_JDCLASS = "pbd_jdclass";

	/**
	 * 商品分类
	 */
	public static final String PBD_GOODSCLASS = "pbd_goodsclass";

	/**
	 * 供应商模板
	 */
	public static final String PBD_SUPPLIERTPL = "pbd_suppliertpl";

	/**
	 * 开放平台接口服务定义
	 */
	public static final String PBD_APISERVICE = "pbd_apiservice";

	/**
	 * 比价配置
	 */
	public static final String PBD_COMPAREDATA = "pbd_comparedata";

	/**
	 * 比价配置明细
	 */
	public static final String PBD_COMPAREDETAIL = "pbd_comparedetail";

	/**
	 * pbd_compgroup and pbd_compconfig sit beside pmm_compgroup and pmm_compconfig in
	 * MalMetaDataConstant; the pbd and pmm values are different strings.
	 */
	public static final String PBD_COMPGROUP = "pbd_compgroup";

	public static final String PBD_COMPONENT = "pbd_component";

	public static final String PBD_COMPCONFIG = "pbd_compconfig";

	/**
	 * pbd_extapi and pbd_apischeme carry no description here; only their literal values are
	 * defined.
	 */
	public static final String PBD_EXTAPI = "pbd_extapi";

	public static final String PBD_APISCHEME = "pbd_apischeme";

	/***
	 * 其他系统接口服务
	 */
	public static final String PBD_EXTSYS_API = "pbd_extsys_api";

	/***
	 * 其他系统接口日志
	 */
	public static final String PBD_APILOG = "pbd_apilog";

	/**
	 * The value ends in "settings" while the constant name ends in SETTING; use the value exactly.
	 */
	public static final String PBD_EXTSYS_APISET = "pbd_extsys_apiset";
	public static final String PBD_APILOGSETTING = "pbd_apilogsettings";

	/**
	 * A separate key from pbd_apilog, since the "_back" suffix is part of the string.
	 */
	public static final String PBD_APILOG_BACK = "pbd_apilog_back";
	/**
	 * 苏宁订单
	 */
	public static final String PBD_ORDER_SN = "pbd_order_sn";

	/**
	 * 西域订单
	 */
	public static final String PBD_ORDER_XY = "pbd_order_xy";

	/**
	 * 农批网订单
	 */
	public static final String PBD_ORDER_CG = "pbd_order_cg";

	/**
	 * 鲜丰水果网订单
	 */
	public static final String PBD_ORDER_XFS = "pbd_order_xfs";

	/***
	 * 数据转换失败单据
	 */
	public static final String PBD_SC_DATA_HANDLE_FAIL = "pbd_scdatahandlefail";

	/***
	 * 数据转换日志
	 */
	public static final String PBD_SC_DATA_HANDLE_LOG = "pbd_scdatahandlelog";
	
	/***
	 *  数据通道定义
	 */
	public static final String PBD_SC_DATA_CHANNEL = "pbd_scdatachannel";
	
	/***
	 *  数据转换定义
	 */
	public static final String PBD_SC_DATA_HANDLE = "pbd_scdatahandle";

	/***
	 *  数据转换配置
	 */
	public static final String PBD_SC_DATA_CONFIG = "pbd_scdataconfig";

	/***
	 *  数据服务定义
	 */
	public static final String PBD_SC_DATA_SERVICE = "pbd_scdataservice";
	
	/***
	 * 定时任务辅助--场景插件
	 */
	public static final String PBD_JOINTSCENEPLUGIN = "pbd_jointsceneplugin";
	
	/***
	 *  数据执行接口定义
	 */
	public static final String PBD_DATAEXECUTESCHEME = "pbd_dataexecutescheme";
	
	/***
	 *  数据通道类型
	 */
	public static final String PBD_DATACHANNELTYPE = "pbd_datachanneltype";

	/**
	 * 场景定义
	 */
	public static final String PBD_SCENEDEFINE = "pbd_scenedefine";

	/**
	 * 策略配置
	 */
	public static final String PBD_STRATEGYCONFIG = "pbd_strategyconfig";
	/**
	 * 服务定义
	 */
	public static final String PBD_SERVICEDEFINE = "pbd_servicedefine";
	/**
	 * 扩展服务配置
	 */
	public static final String PBD_MSERVICECONFIG = "pbd_mserviceconfig";

	/**
	 * 服务插件实现
	 */
	public static final String PBD_DATAEXECUTECONFIG = "pbd_dataexecuteconfig";
	/**
	 * EAF请求单
	 */
	public static final String PBD_EAFSERVICEBILL = "pbd_eafservicebill";

	/**
	 * 服务扩展
	 */
	public static final String PBD_EXTENSION = "pbd_extension";
	
	/**
	 * 属性选择
	 */
	public static final String PBD_PROPERTY_SELECT = "pbd_property_select";
	
	/**
	 * ES配置明细
	 */
	public static final String PBD_ESCONFIG = "pbd_esconfig";

	/**
	 * ES聚合字段
	 */
	public static final String PBD_ESAGGREGATION = "pbd_esaggregation";
	
	/**
	 * ES索引属性
	 */
	public static final String PBD_ESMAPPING_PROPERTY = "pbd_esmapping_property";
	
	/**
	 * 颜色管理选择器
	 */
	public static final String PBD_COLOR_PICKER = "pbd_color_picker";
	
	/**
	 * 切组织配置映射表
	 */
	public static final String PBD_SWITCHORG = "pbd_switchorg";

	/**
	 * 智能推荐策略指标明细表
	 */
	public static final String PBD_INDICATOR = "pbd_indicator";

	/**
	 * 费用项目表
	 */
	public static final String PBD_COSTMODEL = "pbd_costmodel";
}
