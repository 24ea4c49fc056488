// Stand-in for the platform's BFTrackerServiceHelper: the saved target rows pushed from given source entry rows, from the push links.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.BFRow;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BFTrackerServiceHelper {
	public static List<BFRow> loadTargetRowIds(String sourceEntity, String sourceEntryKey, Long[] sourceEntryIds) {
		List<BFRow> rows = new ArrayList<>();
		for (DynamicObject link : ORM.select("botp_bflink", new QFilter[] { new QFilter("sbillentity", "=", sourceEntity),
				new QFilter("sentry", "=", sourceEntryKey), new QFilter("sentryid", "in", Arrays.asList(sourceEntryIds)) }, null, -1)) {
			if (ORM.find(link.getString("tbillentity"), link.get("tbillid")) != null) {
				rows.add(new BFRow(new BFRowId(link.getString("tbillentity"), link.getLong("tbillid"), link.getLong("tentryid")),
						new BFRowId(sourceEntity, link.getLong("sbillid"), link.getLong("sentryid"))));
			}
		}
		return rows;
	}
}
