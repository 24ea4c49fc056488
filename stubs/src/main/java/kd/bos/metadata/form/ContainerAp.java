// Stand-in for the platform's ContainerAp: a kind of form control, told apart by its class.
package kd.bos.metadata.form;

public class ContainerAp<T> extends ControlAp<T> {
}
