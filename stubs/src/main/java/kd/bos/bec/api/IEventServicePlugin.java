// Stand-in for the platform's IEventServicePlugin: the event service asks the plug-in for the receivers of a business event.
package kd.bos.bec.api;

import java.util.List;
import java.util.Map;

import kd.bos.bec.model.KDBizEvent;

public interface IEventServicePlugin {
	List<Long> calcUserIds(KDBizEvent evt);

	Map<String, List<Long>> calculateUserIds(KDBizEvent evt);
}
