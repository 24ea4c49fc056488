// Stand-in for the platform's AttachmentServiceHelper: the attachments of a bill's panel, kept as bos_attachment records of the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class AttachmentServiceHelper {
	private static QFilter[] of(String formId, Object billId, String panel) {
		return new QFilter[] { new QFilter("FBillType", "=", formId), new QFilter("FInterID", "=", String.valueOf(billId)),
				new QFilter("fattachmentpanel", "=", panel) };
	}

	/** Binds the files (maps with uid, name, url, size, and optionally creator and description) to the bill's panel. */
	public static void upload(String formId, Object billId, String attachKey, List<Map<String, Object>> attachments) {
		List<DynamicObject> records = new ArrayList<>();
		for (Map<String, Object> file : attachments) {
			String name = String.valueOf(file.get("name"));
			DynamicObject att = ORM.create().newDynamicObject("bos_attachment");
			att.set("FNUMBER", file.get("uid"));
			att.set("FBillType", formId);
			att.set("FInterID", String.valueOf(billId));
			att.set("fattachmentpanel", attachKey);
			att.set("FAttachmentName", name);
			att.set("FaliasFileName", name);
			att.set("FExtName", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
			att.set("FATTACHMENTSIZE", file.get("size"));
			att.set("FFileId", file.get("url"));
			att.set("FCREATEMEN", file.get("creator") != null ? file.get("creator") : RequestContext.get().getCurrUserId());
			att.set("fcreatetime", TimeServiceHelper.now());
			att.set("FDESCRIPTION", file.get("description"));
			records.add(att);
		}
		ORM.save(records.toArray(new DynamicObject[0]));
	}

	/** The files of the bill's panel as maps: uid, name, url, size, creator, description, createdate. */
	public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
		List<Map<String, Object>> files = new ArrayList<>();
		for (DynamicObject att : ORM.select("bos_attachment", of(formId, pkId, attachKey), null, -1)) {
			Map<String, Object> file = new HashMap<>();
			file.put("uid", att.get("FNUMBER"));
			file.put("name", att.get("FAttachmentName"));
			file.put("url", att.get("FFileId"));
			file.put("size", att.get("FATTACHMENTSIZE"));
			file.put("creator", att.get("FCREATEMEN"));
			file.put("description", att.get("FDESCRIPTION"));
			Date created = att.getDate("fcreatetime");
			file.put("createdate", created == null ? null : created.getTime());
			files.add(file);
		}
		return files;
	}

	/** Unbinds the file with that uid from the bill (any panel). */
	public static void remove(String formId, Object billId, Object fileUid) {
		ORM.delete("bos_attachment", new QFilter[] { new QFilter("FBillType", "=", formId),
				new QFilter("FInterID", "=", String.valueOf(billId)), new QFilter("FNUMBER", "=", fileUid) });
	}
}
