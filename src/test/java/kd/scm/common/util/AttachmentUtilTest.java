/*
 * Tests AttachmentUtil over attachment records, the file service and remote downloads. setUp
 * points the file service at a fresh temporary directory through the fileservice.root property,
 * and stored reads a saved path back from it for byte comparison. temp puts the shared content
 * into the temp file cache with a timeout of 600. The tests cover copying, querying and deleting
 * records, and turning temp files into permanent bound files. They also cover building upload
 * paths, stopping a re-upload on an expired temp file, and fetching files by URL, including an EIP
 * URL that needs a login.
 */
package kd.scm.common.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.eip.config.EipConfigration;
import stubserver.EasEipServer;
import stubserver.FileDownloadServer;

public class AttachmentUtilTest {
	/**
	 * Every stored or downloaded file is compared against these bytes.
	 */
	private static final byte[] CONTENT = "quoted price list".getBytes(StandardCharsets.UTF_8);
	/**
	 * This directory is new in each setUp, so files never carry over between tests.
	 */
	private File root;

	@Before
	public void setUp() throws IOException {
		ORM.clearAll();
		root = Files.createTempDirectory("fileservice").toFile();
		// The property is set before any upload, so every write lands under this test's directory.
		System.setProperty("fileservice.root", root.getPath());
	}

	private byte[] stored(Object path) throws IOException {
		// The path is resolved under root, so a path with a leading slash still reads from the
		// temp directory.
		return Files.readAllBytes(new File(root, String.valueOf(path)).toPath());
	}

	private static String temp(String name) {
		return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(name, new ByteArrayInputStream(CONTENT), 600);
	}

	@Test
	public void recordsCopiedQueriedAndDeleted() {
		DynamicObject bill = TestData.save("pur_order", "billno", "P1");
		for (String number : new String[] { "n1", "n2" }) {
			Map<String, Object> file = new HashMap<>();
			file.put("id", number);
			file.put("name", "spec-" + number);
			file.put("simpleName", "pdf");
			file.put("url", "/files/" + number);
			// Each file map gives one attachment record for the bill, saved on its own.
			SaveServiceHelper.save(new DynamicObject[] { AttachmentUtil.createAttachmentData(bill, file) });
		}
		long billId = (Long) bill.getPkValue();
		// The result map's succed entry is TRUE when both records were copied to receipt 77.
		assertEquals(Boolean.TRUE, AttachmentUtil.copyAttachment("pur_order", billId, "attachmentpanel", "pur_receipt", 77L,
				"attachmentpanel").get("succed"));
		DynamicObjectCollection copies = AttachmentUtil.getAttachements("pur_receipt", 77L, "attachmentpanel", "FAttachmentName,FFileId");
		assertEquals(2, copies.size());
		// The copied name joins name and simpleName with a dot, and the file id is the url.
		assertEquals("spec-n1.pdf", copies.get(0).getString("FAttachmentName"));
		assertEquals("/files/n1", copies.get(0).getString("FFileId"));
		// Copying by attachment number takes only the n2 record.
		AttachmentUtil.copyAttachmentByAttNumber("pur_order", billId, "attachmentpanel", "pur_invoice", 88L, "panel2",
				Collections.singletonList("n2"));
		// This overload takes the bill ids as a set of strings.
		assertEquals("/files/n2", AttachmentUtil.getAttachements("pur_invoice", Collections.singleton("88"), "panel2", "FFileId")
				.get(0).getString("FFileId"));
		AttachmentUtil.deleteAttachements("pur_receipt", Arrays.asList(77L), "attachmentpanel");
		assertTrue(AttachmentUtil.getAttachements("pur_receipt", 77L, "attachmentpanel", "id").isEmpty());
		// Deleting the copies leaves the source bill's two records in place.
		assertEquals(2, AttachmentUtil.getAttachements("pur_order", billId, "attachmentpanel", "id").size());
	}

	@Test
	public void tempFilesBecomePermanentAndBound() throws IOException {
		// The file arrives as a temp cache URL, and binding stores its bytes permanently.
		AttachmentUtil.bindAttachmentFileNew("pur_order", "attachmentpanel", 5L, "uid1", "spec.pdf", CONTENT.length, temp("spec.pdf"));
		List<Map<String, Object>> files = AttachmentUtil.getAttachmentFile("pur_order", 5L, "attachmentpanel");
		assertEquals(1, files.size());
		// The saved url no longer points into the temp cache, yet its bytes match the content.
		assertFalse(String.valueOf(files.get(0).get("url")).contains("tempfile"));
		assertArrayEquals(CONTENT, stored(files.get(0).get("url")));
		// Deletion matches records by uid, and the bill has no files left afterwards.
		AttachmentUtil.deleteAttachmentFile("pur_order", 5L, Arrays.asList((Object) "uid1"));
		assertTrue(AttachmentUtil.getAttachmentFile("pur_order", 5L, "attachmentpanel").isEmpty());

		Map<String, Object> file = new HashMap<>();
		file.put("name", "a");
		file.put("uid", "u9");
		file.put("simpleName", "txt");
		String path = AttachmentUtil.uploadFile(new ByteArrayInputStream(CONTENT), file);
		// The path is a fixed folder plus the uid, then the name with simpleName as its extension.
		assertEquals("/public/attachment/account/pur/u9/a.txt", path);
		assertArrayEquals(CONTENT, stored(path));
		// The path parameter is URL-decoded, so t%5C%5Ca+b.txt becomes t, two backslashes, a
		// b.txt. The backslashes become one slash and a leading slash is added, giving /t/a b.txt.
		assertEquals("/t/a b.txt", AttachmentUtil.getRelativeUrlfromDownloadUrl("http://h/download.do?path=t%5C%5Ca+b.txt"));
	}

	@Test
	public void reUploadStopsOnAnExpiredTempFile() throws IOException {
		DynamicObject holder = BusinessDataServiceHelper.newDynamicObject("pur_order");
		DynamicObjectCollection attCol = holder.getDynamicObjectCollection("attachmentfield");
		// The first URL is a live temp file, and the second names an id the cache never held.
		for (String url : new String[] { temp("ok.txt"), "tempfile/download.do?configKey=tempfile&id=gone" }) {
			DynamicObject bd = BusinessDataServiceHelper.newDynamicObject("bd_attachment");
			bd.set("name", url.endsWith("gone") ? "old.txt" : "ok.txt");
			bd.set("url", url);
			DynamicObject row = holder.getDynamicObjectCollection("attachments").addNew();
			// Each pass holds a single attachment row, cleared at the end, so each call sees only
			// one file.
			row.set("pkid", 1L);
			row.set("fbasedataid", bd);
			boolean expired = false;
			try {
				AttachmentUtil.reUploadAtt(holder.getDynamicObjectCollection("attachments"), attCol);
			} catch (KDBizException e) {
				// The error names the file whose temp content is gone.
				expired = e.getMessage().contains("old.txt");
			}
			assertEquals(url.endsWith("gone"), expired);
			holder.getDynamicObjectCollection("attachments").clear();
		}
		// The live file was re-uploaded into attCol under a permanent url whose bytes match.
		assertArrayEquals(CONTENT, stored(attCol.get(0).getDynamicObject("fbasedataid").getString("url")));
	}

	@Test
	public void remoteFilesFromTheLoopbackAndEipUrl() throws IOException {
		// FileDownloadServer serves the content over loopback at the returned URL.
		String url = FileDownloadServer.publish("quote.txt", CONTENT);
		assertArrayEquals(CONTENT, IOUtils.toByteArray(AttachmentUtil.getFile(url)));
		InputStream in = AttachmentUtil.getFileAndOut(url, new HashMap<>());
		assertArrayEquals(CONTENT, IOUtils.toByteArray(in));
		AttachmentUtil.saveUrlFileToAttachment("pur_order", 6L, url, "quote.txt", "attachmentpanel");
		Map<String, Object> saved = AttachmentUtil.getAttachmentFile("pur_order", 6L, "attachmentpanel").get(0);
		// The size is recorded as a long equal to the content length.
		assertEquals((long) CONTENT.length, saved.get("size"));
		assertArrayEquals(CONTENT, stored(saved.get("url")));

		int port = EasEipServer.start();
		EasEipServer.addUser("eipuser", "pw1", "EAS DC");
		TestData.save("pur_apiconfig", "system", "1", "status", "C", "enable", "1", "ip", "http://127.0.0.1",
				"port", String.valueOf(port), "dbname", "EAS DC", "language", "L2", "username", "eipuser", "password", "pw1");
		// initConfig reads the pur_apiconfig record saved just above, so it must run after the
		// save.
		EipConfigration.initConfig();
		// The count is read before getUrl, so the check below proves getUrl made exactly one
		// login.
		int logins = EasEipServer.logins();
		String eipUrl = AttachmentUtil.getUrl("ATT-1");
		assertEquals(logins + 1, EasEipServer.logins());
		assertTrue(eipUrl, eipUrl.startsWith("http://127.0.0.1:" + port + "/easportal/eip/getAttachment?id=ATT-1&token="));
		// %2B%2F is + and / in URL encoding, which shows the token is encoded before it is put in
		// the query.
		assertTrue("token sent URL-encoded", eipUrl.endsWith("%2B%2F"));
	}
}
