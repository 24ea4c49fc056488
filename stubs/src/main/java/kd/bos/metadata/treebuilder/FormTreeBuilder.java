// Stand-in for the platform's FormTreeBuilder: the property tree of an entity type, as the options ask.
package kd.bos.metadata.treebuilder;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.tree.TreeNode;

public class FormTreeBuilder {
	public static TreeNode buildDynamicPropertyTree(MainEntityType type, PropTreeBuildOption option) {
		TreeNode root = new TreeNode("", type.getName(), type.getDisplayName() == null ? type.getName()
				: type.getDisplayName().getLocaleValue());
		addProps(root, type, "", option);
		return root;
	}

	private static void addProps(TreeNode node, DynamicObjectType type, String prefix, PropTreeBuildOption option) {
		for (IDataEntityProperty p : type.getProperties()) {
			String id = prefix + p.getName();
			if ("id".equals(p.getName()) && !option.isIncludePKField()) {
				continue;
			}
			TreeNode child = new TreeNode(node.getId(), id, p.getDisplayName().getLocaleValue());
			node.addChild(child);
			if (p instanceof EntryProp) {
				addProps(child, ((EntryProp) p).getItemType(), option.isIncludeEntryEntityAsKeyPrefix() ? id + "." : "", option);
			} else if (p instanceof BasedataProp && option.isIncludeBDRefProp()) {
				BasedataProp bd = (BasedataProp) p;
				if (option.isIncludeBDPropPK()) {
					child.addChild(new TreeNode(id, id + ".id", "id"));
				}
				if (bd.getBaseEntityId() != null) {
					for (IDataEntityProperty ref : bd.getComplexType().getProperties()) {
						if (!"id".equals(ref.getName()) && !(ref instanceof EntryProp)) {
							child.addChild(new TreeNode(id, id + "." + ref.getName(), ref.getDisplayName().getLocaleValue()));
						}
					}
				}
			}
		}
	}
}
