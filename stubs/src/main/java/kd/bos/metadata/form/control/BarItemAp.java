// Stand-in for the platform's BarItemAp: a non-field control of a form.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class BarItemAp extends ControlAp<Object> {
}
