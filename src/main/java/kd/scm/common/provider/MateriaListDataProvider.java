/*
 * List data provider that, after loading a page of rows, fills blank material name text from the
 * linked material's "name". It does this for two entry pairs: materialentry and entryentity1.
 */
package kd.scm.common.provider;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.util.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class MateriaListDataProvider extends ListDataProvider  {
	
	private static final String KEY_MaterialName ="materialentry.materialnametext";
	private static final String KEY_Material ="materialentry.material";
	private static final String KEY_Material1 ="entryentity1.material1";
	private static final String KEY_MaterialName1 ="entryentity1.materialnametext1";
	
	@Override
	public DynamicObjectCollection getData(int start, int limit) {
		DynamicObjectCollection rows = super.getData(start, limit);
		if (rows.isEmpty()) {
			return rows;
		}
		// Properties are read from the first row's type and used for every row on the page.
		DynamicObject row0 = rows.get(0);
		DataEntityPropertyCollection properties = row0.getDataEntityType().getProperties();
		// Rows are returned untouched only when neither pair has both its material and name-text
		// keys. If either pair is complete, the loop runs.
		if(!properties.containsKey(KEY_MaterialName) 
				|| !properties.containsKey(KEY_Material)) {
			if(!properties.containsKey(KEY_Material1) 
					|| !properties.containsKey(KEY_MaterialName1)) {
				return rows;
			}
		}
		DynamicObject material = null;
		IDataEntityProperty keyMaterialProperty = null;
		for (DynamicObject row : rows) {
			// Each pair is looked up separately, and a null property skips that pair.
			keyMaterialProperty = properties.get(KEY_Material);
			if (keyMaterialProperty != null) {
				material = (DynamicObject) keyMaterialProperty.getValue(row);
				// Only a blank name is overwritten; existing text is kept. For example, an empty
				// name with material named "Bolt" becomes "Bolt".
				if (StringUtils.isBlank(row.getString(KEY_MaterialName)) && Objects.nonNull(material)) {
					row.set(KEY_MaterialName, material.get("name"));
				}
			}
			keyMaterialProperty = properties.get(KEY_Material1);
			if (keyMaterialProperty != null) {
				material = (DynamicObject) keyMaterialProperty.getValue(row);
				if (StringUtils.isBlank(row.getString(KEY_MaterialName1)) && Objects.nonNull(material)) {
					row.set(KEY_MaterialName1, material.get("name"));
				}
			}
		}
		return rows;
	}

}
