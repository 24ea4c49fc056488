// Stand-in for the platform's MetaCategory: which metadata of a form is read.
package kd.bos.metadata.dao;

public enum MetaCategory {
	Entity, Form
}
