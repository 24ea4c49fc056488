// Stand-in for the platform's VectorAp: a non-field control of a form.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class VectorAp extends ControlAp<Object> {
}
