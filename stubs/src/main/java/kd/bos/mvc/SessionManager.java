// Stand-in for the platform's SessionManager: the open views of the session, by page id.
package kd.bos.mvc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;

public class SessionManager {
	private static final SessionManager CURRENT = new SessionManager();
	private final Map<String, IFormView> views = new ConcurrentHashMap<>();
	private boolean requestThread;

	public static SessionManager getCurrent() {
		return CURRENT;
	}

	public void setRequestThread(boolean requestThread) {
		this.requestThread = requestThread;
	}

	public boolean isRequestThread() {
		return requestThread;
	}

	public IFormView getView(String pageId) {
		return views.get(pageId);
	}

	/** Registers an open view (the form service calls this). */
	public void addView(IFormView view) {
		views.put(view.getPageId(), view);
	}
}
