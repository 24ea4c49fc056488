/*
 * Looks up material data for purchasing bills: it lists material ids by group, fills a bill row's
 * unit fields when its material changes, and loads inventory info for a set of materials. Both
 * materialChanged overloads query bd_materialpurchaseinfo by the material's masterid. They narrow
 * that query by the bill's org only when the bill type declares an org property. They fall back to
 * the material's base unit when there is no purchase info or no purchase unit. One overload writes
 * ids through an IDataModel; the other sets loaded unit objects directly on a materialentry row.
 */
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * 物料的一些方法抽到此处
 *
 */
public class MaterialUtil {
	private static final Log log = LogFactory.getLog(MaterialUtil.class);
	
	private static final String BASE_UNIT_ID = "baseunit_id";
	
	/**
	 * 通过物料分组获取所有物料id
	 *
	 * @param groupIds
	 * @return
	 */
	public static List<Object> getMaterialByGroup(Object[] groupIds) {
		// Only a null array is rejected; an empty array still goes to the query and simply matches
		// nothing.
		if (null == groupIds) {
			throw new KDBizException(ResManager.loadKDString("物料分组不能为空！", "MaterialUtil_0", "scm-common", new Object[0]));
		}
		QFilter filter = new QFilter("group", "in", groupIds);
		String selectProperties = "id,number,name,group";
		DynamicObjectCollection materials = QueryServiceHelper.query("bd_material", selectProperties,
				new QFilter[] { filter });
		// Ids keep the query's order; if no material belongs to the groups, the result is an empty
		// list.
		List<Object> materialIds = new ArrayList<>(materials.size());
		for (DynamicObject material : materials) {
			materialIds.add(material.get("id"));
		}
		return materialIds;
	}

	/**
	 * 物料改变后的处理方法
	 *
	 * @param model
	 * @param propertyName
	 * @param material
	 * @param entryKey
	 * @param rowIndex
	 */
	public static void materialChanged(IDataModel model, String propertyName, DynamicObject material, String entryKey,
			int rowIndex) {
		String selectFields = "id,masterid,purchaseunit";
		String entity = model.getDataEntityType().getName();
		// The bill type's metadata is used only to check whether the bill declares an org field.
		DataEntityPropertyCollection properties = EntityMetadataCache.getDataEntityType(entity).getProperties();
		// 获取物料采购信息
		QFilter qFilter = new QFilter("masterid", "=", material.getLong("masterid"));
		// 判断当前单据时候由采购信息的组织字段
		if (properties.containsKey("org")) {
			// Without this base-data filter, queryOne could return purchase info for the material
			// from any org rather than one the bill's org may use.
			QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("bd_materialpurchaseinfo",
					Long.valueOf(model.getDataEntity().getLong("org_id")));
			qFilter.and(baseDataFilter);
		}
		DynamicObject materialPurchaseInfo = QueryServiceHelper.queryOne("bd_materialpurchaseinfo", selectFields,
				new QFilter[] { qFilter });

		// 如果物料采购信息为空，单位带出基本单位
		if (null != materialPurchaseInfo) {
			Long purunitid = materialPurchaseInfo.getLong("purchaseunit");
			// 如果物料采购信息中采购单位为空，单位带出基本单位
			if (purunitid != null && !purunitid.equals(0L)) {
				model.setValue("unit", purunitid, rowIndex);
			} else {
				Long baseunitId = material.getLong(MaterialUtil.BASE_UNIT_ID);
				model.setValue("unit", Long.valueOf(null != baseunitId ? baseunitId : 0), rowIndex);
			}

		} else {
			Long baseunitId = material.getLong(MaterialUtil.BASE_UNIT_ID);
			model.setValue("unit", Long.valueOf(null != baseunitId ? baseunitId : 0), rowIndex);
		}

		// 基本单位带出
		DynamicObject baseunit = material.getDynamicObject("baseunit");
		DataEntityPropertyCollection propertys = model.getDataEntity(true).getDataEntityType().getProperties();
		IDataEntityProperty property = propertys.get(entryKey);
		// basicunit is written only when entryKey names an entry property whose row type declares
		// basicunit; any other key leaves basicunit untouched.
		if (property instanceof EntryProp) {
			DynamicObjectCollection rows = model.getDataEntity(true).getDynamicObjectCollection(entryKey);
			DataEntityPropertyCollection rowProperties = rows.getDynamicObjectType().getProperties();
			if (rowProperties.containsKey("basicunit")) {
				model.setValue("basicunit", (null == baseunit) ? Long.valueOf(0L) : baseunit.getPkValue(), rowIndex);
			}
		}

	}
	
	/**
	 * 物料变化处理
	 * @param billDynamic
	 * @param rowIndex
	 */
	public static final void materialChanged(DynamicObject billDynamic,int rowIndex) {
		// rowIndex must be a valid index into materialentry, and that row's material must be set,
		// because its masterid is read right away.
		DynamicObjectCollection dynamicObjectCollection = billDynamic.getDynamicObjectCollection("materialentry");
		DynamicObject materialDynamicObject = dynamicObjectCollection.get(rowIndex);
		DynamicObject material = materialDynamicObject.getDynamicObject("material");
		String selectFields = "id,masterid,purchaseunit";
		String entity = billDynamic.getDataEntityType().getName();
		DataEntityPropertyCollection properties = EntityMetadataCache.getDataEntityType(entity).getProperties();
		// 获取物料采购信息
		QFilter qFilter = new QFilter("masterid", "=", material.getLong("masterid"));
		// 判断当前单据时候由采购信息的组织字段
		if (properties.containsKey("org")) {
			QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("bd_materialpurchaseinfo",
					Long.valueOf(billDynamic.getLong("org_id")));
			qFilter.and(baseDataFilter);
		}
		DynamicObject materialPurchaseInfo = QueryServiceHelper.queryOne("bd_materialpurchaseinfo", selectFields,
				new QFilter[] { qFilter });

		// 如果物料采购信息为空，单位带出基本单位
		if (materialPurchaseInfo == null) {
			 // The row is a plain DynamicObject, so the unit is set as a loaded unit object rather
			 // than as an id.
			 materialDynamicObject.set("unit", getUnitDynamicObject(material.getLong(MaterialUtil.BASE_UNIT_ID)));
			 return;
		}
		Long purUnitId = materialPurchaseInfo.getLong("purchaseunit");
		// A purchase unit id of 0 counts as not set, so the material's base unit is loaded
		// instead.
		materialDynamicObject.set("unit", purUnitId.equals(Long.valueOf(0L)) ? getUnitDynamicObject(material.getLong(MaterialUtil.BASE_UNIT_ID)) : getUnitDynamicObject(purUnitId));
	}
	
	/**
	 * @Description 获取单位信息
	 * @param unitId
	 * @return DynamicObject
	 */
	private static DynamicObject getUnitDynamicObject(Long unitId) {
		Map<Object, DynamicObject> unitMap = BusinessDataServiceHelper.loadFromCache("bd_measureunits",
				"number,name,precisionaccount,precision,group,conversiontype", new QFilter[] {new QFilter("id","=",unitId)});
		// Returns null when no measure unit with this id is found.
		return unitMap.get(unitId);
	}
	
	/**
	 * @Description 查询物料库存信息
	 * @param materialSet
	 * @param orgid
	 * @param selector
	 * @return Map<Object,DynamicObject>
	 */
	public static Map<Object,DynamicObject> getMaterialInventoryinfo(Set materialSet, long orgid, String selector) {
		// Only inventory info usable by orgid, belonging to a master id in materialSet, with
		// status "C" and enable "1", is loaded.
		QFilter idFilter = BaseDataServiceHelper.getBaseDataFilter("bd_materialinventoryinfo",Long.valueOf(orgid));
		QFilter materialFilter = new QFilter("masterid.id", "in", materialSet);
		QFilter statusFilter = new QFilter("status", "=", "C");
		QFilter enableFilter = new QFilter("enable", "=", "1");
		
		log.info("getMaterialInventoryinfo filters: idFilter={}, materialFilter={}, statusFilter={}, enableFilter={}",
				idFilter, materialFilter, statusFilter, enableFilter);
		
		Map<Object, DynamicObject> result = BusinessDataServiceHelper.loadFromCache("bd_materialinventoryinfo",
				selector, new QFilter[] { idFilter, materialFilter, statusFilter, enableFilter});
		
		log.info("getMaterialInventoryinfo loadFromCache result: size={}, keys={}", result.size(), result.keySet());

		Set<Map.Entry<Object, DynamicObject>> materialinventoryinfos = result.entrySet();
		
		// 以物料主档id为键重新组织结果
		Map<Object, DynamicObject> resultnew = new HashMap<>(result.size());
		for (Map.Entry<Object, DynamicObject> entry : materialinventoryinfos) {
			DynamicObject info = entry.getValue();
			resultnew.put(info.get("masterid.id"), info);
		}
		
		log.info("getMaterialInventoryinfo output: resultnew.size={}, resultnew.keys={}", resultnew.size(), resultnew.keySet());
		
		return resultnew;
	}
}
