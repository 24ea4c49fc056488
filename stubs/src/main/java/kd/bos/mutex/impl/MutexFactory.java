// Stand-in for the platform's MutexFactory: hands out the in-memory DataMutex.
package kd.bos.mutex.impl;

import kd.bos.mutex.DataMutex;

public class MutexFactory {
	public static DataMutex createDataMutex() {
		return new DataMutex();
	}
}
