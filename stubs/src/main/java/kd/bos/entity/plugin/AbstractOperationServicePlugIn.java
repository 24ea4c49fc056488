// Stand-in for the platform's AbstractOperationServicePlugIn: the base of operation plug-ins; the operation service fires its events.
package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {
	public void onPreparePropertys(PreparePropertysEventArgs e) {
	}

	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
	}
}
