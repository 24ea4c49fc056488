/*
 * Holds one entity type string, set once by the constructor, beside shared key constants LEFT__,
 * RIGHT__ and id.
 */
package kd.scm.common.util;

public class EntityKeyInfo {

	public static final String LEFT = "LEFT__";
	public static final String ID = "id";
	private final String entityType;
    public static final String RIGHT = "RIGHT__";

    public EntityKeyInfo(final String entityType) {
    	this.entityType = entityType;
    }

    public String getEntityType() {
        return this.entityType;
    }

}
