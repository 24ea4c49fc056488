// Stand-in for the platform's ORMConfig: switches read from system properties.
package kd.bos.orm.config;

public class ORMConfig {
	public static final Switch LOG_RECORD = new Switch("orm.log.record");

	public static class Switch {
		private final String key;

		Switch(String key) {
			this.key = key;
		}

		public boolean getBoolean() {
			return Boolean.getBoolean(key);
		}
	}
}
