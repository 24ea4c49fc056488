// Stand-in for the platform's ICloseCallBack: hears that a shown form closed.
package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;

public interface ICloseCallBack {
	void closedCallBack(ClosedCallBackEvent e);
}
