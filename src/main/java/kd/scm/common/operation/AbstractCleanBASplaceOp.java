/*
 * Trims leading and trailing spaces from the name, the number and any extra string fields a
 * subclass lists, on each entity, before the operation's transaction begins. onPreparePropertys
 * adds those field keys to the load list so they are present, then beginOperationTransaction reads
 * and rewrites them. Subclasses supply the extra keys through extFields, which is called once
 * while preparing and again for every entity.
 */
package kd.scm.common.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractCleanBASplaceOp  extends AbstractOperationServicePlugIn{


	/**
	 * Name:onPreparePropertys
	 * Describe:属性，名称和编码字段必须加上
	 */
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> keys = e.getFieldKeys();
		keys.add("name");
		keys.add("number");
		// The extra keys must be loaded here, or beginOperationTransaction would not find them on
		// the entity.
		keys.addAll(extFields());
	}
	/**
	 * 功能：去除名称、编码及扩展字段的首尾空格
	 */
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		for (DynamicObject dataEntity : dataEntities) {
			String name = dataEntity.getString("name");
			String number = dataEntity.getString("number");
			dataEntity.set("name", StringUtils.trim(name));
			dataEntity.set("number", StringUtils.trim(number));
			
			List<String> extFields = extFields();
			for (String extField : extFields) {
				// Fields missing from the entity type are skipped rather than failing.
				if(dataEntity.containsProperty(extField)) {
					Object value = dataEntity.get(extField);
					// Only String values are trimmed, so numbers, dates or base data objects in a
					// listed field are left unchanged.
					if(value instanceof String) {
						String extFieldValue = dataEntity.getString(extField);
						dataEntity.set(extField, StringUtils.trim(extFieldValue));
					}
				}
			}
		}
	}
	
	/**
	 * 除了名称、编码以外，还需要处理哪些字段？
	 */
	public abstract List<String> extFields();

	
	
}
