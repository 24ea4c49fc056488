// Stand-in for the platform's FileServiceFactory: hands out the file service of attachments.
package kd.bos.fileservice;

public class FileServiceFactory {
	public static FileService getAttachmentFileService() {
		return new FileService();
	}
}
