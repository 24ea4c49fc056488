// Stand-in for the platform's EntryEntity: an entry of an entity's metadata, with the id of the entity or entry it sits in.
package kd.bos.metadata.entity;

public class EntryEntity {
	private String id;
	private String key;
	private String parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
