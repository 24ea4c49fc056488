// Stand-in for the platform's MobileFormShowParameter: the show parameter of a mobile form.
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
