// Stand-in for the platform's ConvertOpType: the kind of conversion.
package kd.bos.entity.botp;

public enum ConvertOpType {
	Push
}
