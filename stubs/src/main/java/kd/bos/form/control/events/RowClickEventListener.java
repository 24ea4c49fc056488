// Stand-in for the platform's RowClickEventListener: marks a plug-in that hears row clicks of a list (no member is called here).
package kd.bos.form.control.events;

public interface RowClickEventListener {
}
