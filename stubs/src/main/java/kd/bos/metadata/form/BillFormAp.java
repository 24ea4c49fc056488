// Stand-in for the platform's BillFormAp: a kind of form control, told apart by its class.
package kd.bos.metadata.form;

public class BillFormAp<T> extends ContainerAp<T> {
}
