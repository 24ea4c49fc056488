/*
 * Default to-do primary key lookup. The entity-number query returns null, while the service-method
 * query splits a dotted string and invokes the named business service.
 */
package kd.scm.common.sdk;

import java.util.Collections;
import java.util.Set;

import kd.bos.servicehelper.DispatchServiceHelper;

public class DefaultDataPkQueryService implements ToDoDataPkQueryService {

    @Override
    public Set<Long> queryDataPkIds(String entityNumber) {
        return null;
    }

    @Override
    public Set<Long> queryDataPkIdsByServiceMethod(String serviceMethod) {
        // Example: "a.b.c.d" passes a, b, c and d to invokeBizService with no arguments. Fewer
        // than four parts yield an empty set, and parts after the fourth are ignored.
        String[] serviceMethods = serviceMethod.split("\\.");
        if (serviceMethods.length < 4) {
            return Collections.emptySet();
        }
        return  (Set<Long>) DispatchServiceHelper.invokeBizService(serviceMethods[0], serviceMethods[1], serviceMethods[2], serviceMethods[3], new Object[]{});
    }
}
