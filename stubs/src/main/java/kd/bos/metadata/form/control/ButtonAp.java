// Stand-in for the platform's ButtonAp: a non-field control of a form.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class ButtonAp extends ControlAp<Object> {
}
