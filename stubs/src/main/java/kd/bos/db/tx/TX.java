// Stand-in for the platform's TX: transaction scopes per thread (the in-memory store has no rollback).
package kd.bos.db.tx;

public class TX {
	private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

	/** Opens a new transaction scope, apart from any open one. */
	public static TXHandle requiresNew() {
		TXHandle handle = new TXHandle(CURRENT.get());
		CURRENT.set(handle);
		return handle;
	}

	static void end(TXHandle handle, TXHandle outer) {
		if (CURRENT.get() == handle) {
			CURRENT.set(outer);
		}
	}
}
