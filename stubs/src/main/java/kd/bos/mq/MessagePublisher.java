// Stand-in for the platform's MessagePublisher: publishes to one queue of the MQ stand-in; a message travels serialized, as over a broker.
package kd.bos.mq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MessagePublisher {
	private final String queue;
	private boolean closed;

	MessagePublisher(String queue) {
		this.queue = queue;
	}

	public void publish(Object message) {
		if (closed) {
			throw new IllegalStateException("publisher closed: " + queue);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(message);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				MQFactory.store(queue, in.readObject());
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalArgumentException("message not serializable for " + queue, e);
		}
	}

	public void close() {
		closed = true;
	}
}
