// Stand-in for the platform's EntryFieldAp: the control of a field inside an entry.
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {
}
