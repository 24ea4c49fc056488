// Stand-in for the platform's TXHandle: an open transaction scope; the in-memory store writes at once, so closing only ends the scope.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
	private final TXHandle outer;

	TXHandle(TXHandle outer) {
		this.outer = outer;
	}

	@Override
	public void close() {
		TX.end(this, outer);
	}
}
