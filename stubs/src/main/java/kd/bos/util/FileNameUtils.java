// Stand-in for the platform's FileNameUtils: the storage path of an attachment file.
package kd.bos.util;

public class FileNameUtils {
	/** "/<tenant>/<account>/attachment/<uuid>/<file name>". */
	public static String getAttachmentFileName(String tenantId, String accountId, String uuid, String fileName) {
		return "/" + tenantId + "/" + accountId + "/attachment/" + uuid + "/" + fileName;
	}
}
