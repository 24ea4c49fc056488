// Stand-in for the platform's DecimalField: a decimal field of an entity's metadata.
package kd.bos.metadata.entity.commonfield;

public class DecimalField extends Field<Object> {
}
