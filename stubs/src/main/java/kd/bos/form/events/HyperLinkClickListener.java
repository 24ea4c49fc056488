// Stand-in for the platform's HyperLinkClickListener: hears clicks on hyperlink cells.
package kd.bos.form.events;

public interface HyperLinkClickListener {
	void hyperLinkClick(HyperLinkClickEvent evt);
}
