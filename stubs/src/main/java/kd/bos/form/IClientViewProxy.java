// Stand-in for the platform's IClientViewProxy: what a plug-in asks the client to do.
package kd.bos.form;

public interface IClientViewProxy {
	void invokeControlMethod(String key, String methodName, Object... args);

	void addAction(String actionName, Object param);

	void setClientLocalStorage(String key, String value);
}
