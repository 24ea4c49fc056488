/*
 * Manages attachment records in the bos_attachment and bd_attachment entities and moves file
 * content between URLs, the temporary file cache and the attachment file service. Rows are built
 * from maps or existing rows, copied from one bill and panel to another through the QFilter lists
 * returned by getFilters, and deleted or queried with those same filters. convertTempAttachments,
 * bindAttachmentFileNew and saveUrlFileToAttachment pass each entry through uploadTempFile, which
 * swaps temporary download or preview URLs for permanent attachment-service paths. All methods are
 * static, and the logger is the only shared state.
 */
package kd.scm.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.util.FileNameUtils;
import kd.bos.web.actions.utils.FilePathUtil;
import kd.scm.common.eip.config.EipConfigration;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Stateless holder of static attachment helpers; it is never instantiated by the shown code.
 */
@SdkDeprecated
public class AttachmentUtil {
	/**
	 * Shared logger for copy filters, attachment names, upload URLs and temp-file conversion
	 * results.
	 */
	private static Log log = LogFactory.getLog(AttachmentUtil.class);

	/**
	 * Builds an unsaved bos_attachment row linked to bill by its entity name and its primary key
	 * as a string, taking id, name, simpleName, sizeInByte, url and description from attachMap.
	 * The file name is name + "." + simpleName, so name "spec" with simpleName "pdf" gives
	 * "spec.pdf", while a missing name yields "null.pdf" through String.valueOf. The caller must
	 * save the returned row.
	 */
	public static DynamicObject createAttachmentData(DynamicObject bill, Map<String, Object> attachMap) {
		ORM orm = ORM.create();
		
		DynamicObject attachment = orm.newDynamicObject("bos_attachment");
		// The id is generated up front so the row is inserted as a new record when saved.
		attachment.set("id",orm.genLongId("bos_attachment"));
		attachment.set("FNUMBER", attachMap.get("id"));
		attachment.set("FBillType", bill.getDataEntityType().getName());
		attachment.set("FTEMPPAGEID", "");
		attachment.set("FInterID", String.valueOf(bill.getPkValue()));
		Date today = new java.util.Date();
		attachment.set("fcreatetime", today);
		String name = String.valueOf(attachMap.get("name"));
		attachment.set("FaliasFileName", name + "." + attachMap.get("simpleName"));
		attachment.set("FAttachmentName", name + "." + attachMap.get("simpleName"));
		attachment.set("FExtName", attachMap.get("simpleName"));
		attachment.set("FATTACHMENTSIZE", attachMap.get("sizeInByte"));
		attachment.set("FFileId", attachMap.get("url"));
		// The creator is always the user of the current request and is never read from the map.
		attachment.set("FCREATEMEN", Long.valueOf(RequestContext.get().getUserId()));
		attachment.set("FTEMPPAGEID", "");
		attachment.set("fattachmentpanel", "attachmentpanel");
		// The description is stored only when it is non-null, non-empty and not the literal text
		// "null"; otherwise FDESCRIPTION is left unset.
		Object description = attachMap.get("description");
		if (description != null && (String.valueOf(description).length()) > 0
				&& !(String.valueOf(description).equals("null"))) {
			attachment.set("FDESCRIPTION", description);
		}
		return attachment;
	}

	/**
	 * Clones an existing attachment row onto a new row for bill. Only id, FBillType, FInterID,
	 * creation time and panel differ from attach, and the creator comes from attach's
	 * fcreatemen.id, so the original uploader is kept. Because FFileId is copied, both rows point
	 * at the same stored file. The row is not saved here.
	 */
	public static DynamicObject createAttachmentData(DynamicObject bill, DynamicObject attach) {
		ORM orm = ORM.create();
		DynamicObject attachment = orm.newDynamicObject("bos_attachment");
		attachment.set("id",orm.genLongId("bos_attachment"));
		attachment.set("FNUMBER", attach.get("FNUMBER"));
		attachment.set("FBillType", bill.getDataEntityType().getName());
		attachment.set("FTEMPPAGEID", attach.get("FTEMPPAGEID"));
		attachment.set("FInterID", String.valueOf(bill.getPkValue()));
		Date today = new java.util.Date();
		attachment.set("fcreatetime", today);
		attachment.set("FaliasFileName", attach.get("FaliasFileName"));
		attachment.set("FAttachmentName", attach.get("FAttachmentName"));
		attachment.set("FExtName", attach.get("FExtName"));
		attachment.set("FATTACHMENTSIZE", attach.get("FATTACHMENTSIZE"));
		attachment.set("FFileId", attach.get("FFileId"));
		attachment.set("FCREATEMEN", attach.get("fcreatemen.id"));
		attachment.set("FTEMPPAGEID", attach.get("FTEMPPAGEID"));
		attachment.set("fattachmentpanel", "attachmentpanel");
		attachment.set("FDESCRIPTION", attach.get("FDESCRIPTION"));
		return attachment;
	}

	/**
	 * 将文件上传至服务器
	 *
	 * @param in
	 * @param attachMap
	 */
	public static String uploadFile(InputStream in, Map<String, Object> attachMap) {
		// Stores the file under /public/attachment/<account>/pur/<uid>/<name>.<simpleName>. For
		// example, account "t1", uid "u9", name "spec" and simpleName "pdf" give
		// "/public/attachment/t1/pur/u9/spec.pdf". The method returns whatever URL the attachment
		// service reports back.
		String url = "";
		String fileName = String.valueOf(attachMap.get("name"));
		String uuid = String.valueOf(attachMap.get("uid"));
		String fileType = String.valueOf(attachMap.get("simpleName"));
		String tenantId = CacheKeyUtil.getAcctId();
		StringBuilder pathSb = new StringBuilder();
		String path = "";
		path = pathSb.append("/public/attachment/").append(tenantId).append("/pur/").append(uuid).append('/')
				.append(fileName).append('.').append(fileType).toString();

		FileItem fileItem = new FileItem(fileName + "." + fileType, path, in);
		// 获取附件服务
		FileService service = FileServiceFactory.getAttachmentFileService();
		url = service.upload(fileItem);
		if (!StringUtils.isEmpty(url)) {
			log.info("url=======>" + url);
		}
		try {
			// The caller's stream is closed here once the upload returns, so it cannot be reused
			// afterwards; a failure to close is rethrown as KDBizException.
			in.close();
		} catch (IOException e) {
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		}
		return url;
	}

	/**
	 * 获取附件文件流（文件内容读入内存后返回）
	 *
	 * @param url
	 * @param attachMap
	 * @return
	 */
	public static InputStream getFileAndOut(String url, Map<String, Object> attachMap) {
		// Downloads the whole response body into memory and returns it as a ByteArrayInputStream,
		// which lets the finally block release the connection and close the client before
		// returning. A null or blank url raises KDBizException before any request is sent. Only
		// IOException and URISyntaxException are wrapped here; any other exception propagates
		// unchanged.
		HttpClient client = HttpClientBuilder.create().useSystemProperties().build();
		if (url == null || "".equals(url.trim())) {
			throw new KDBizException("url is empty.");
		}
		HttpGet get = null;
		InputStream inputStream = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			URI uri = new URI(url);
			get = new HttpGet(uri);
			HttpResponse execute = client.execute(get);
			inputStream = execute.getEntity().getContent();
			// Copies the body in 1024-byte chunks until read returns -1.
			byte[] bytes = new byte[1024];
			int b = 0;
			while ((b = inputStream.read(bytes)) != -1) {
				out.write(bytes, 0, b);
			}
			// From here on, the returned stream holds only the in-memory bytes and no longer
			// depends on the connection.
			inputStream = new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					throw new KDBizException(ExceptionUtil.getStackTrace(e1));
				}
			}
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		} catch (URISyntaxException e) {
			log.info(e.toString());
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		} finally {
			if (get != null) {
				get.releaseConnection();
			}
			HttpClientUtils.closeQuietly(client);
		}
		return inputStream;
	}

	/**
	 * 获取附件文件流
	 *
	 * @param url
	 * @return
	 */
	public static InputStream getFile(String url) {
		HttpClient client = HttpClientBuilder.create().useSystemProperties().build();
		if (url == null || "".equals(url.trim())) {
			throw new KDBizException("url is empty.");
		}
		HttpGet get = null;
		InputStream inputStream = null;
		try {
			URI uri = new URI(url);
			get = new HttpGet(uri);
			HttpResponse execute = client.execute(get);
			inputStream = execute.getEntity().getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) > -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			inputStream = new ByteArrayInputStream(baos.toByteArray());
		} catch (Exception e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					throw new KDBizException(ExceptionUtil.getStackTrace(e1));
				}
			}
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		} finally {
			if (get != null) {
				get.releaseConnection();
			}
			HttpClientUtils.closeQuietly(client);
		}
		return inputStream;
	}

	/**
	 * 获取附件Url，用于访问EIP获取附件
	 *
	 * @param attachId
	 * @return
	 */
	public static String getUrl(String attachId) {
		// Produces <host>:<port>/easportal/eip/getAttachment?id=<attachId>&token=<token>, with
		// host and port taken from EipConfigration. Every call runs ApiUtil.Login again for a
		// fresh token. The token is URL-encoded as UTF-8, but attachId is appended exactly as
		// given.
		StringBuilder urlSb = new StringBuilder();
		StringBuilder urlSufix = new StringBuilder();
		String token = ApiUtil.Login();
		try {
			token = URLEncoder.encode(token, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new KDBizException(ExceptionUtil.getStackTrace(e));
		}
		urlSb.append(EipConfigration.getHOST()).append(':').append(EipConfigration.getPORT()).append("/easportal/eip/")
				.append("getAttachment");
		urlSufix.append("?id=").append(attachId).append("&token=").append(token);
		return urlSb.append(urlSufix).toString();
	}

	/**
	 * @param sourceBillName 源单据实体
	 * @param sourceBillId 源单据id
	 * @param sourceAttachPanel 源单据附件面板标志
	 * @param targetBillName 目标单据实体id
	 * @param targetBillId 目标单据id
	 * @param targetAttachPanel 目标单据附件面板标志
	 * @return 转换结果封装
	 */
	public static Map<String, Object> copyAttachment(String sourceBillName, long sourceBillId,
			String sourceAttachPanel, String targetBillName, long targetBillId, String targetAttachPanel) {
		// Copies every bos_attachment row of the source bill and panel to the target bill and
		// panel. Each copy gets a new id, the target FBillType and FInterID, the current time and
		// the current user as creator. FFileId is reused, so no file content is duplicated. The
		// result map always reports "succed" true with an empty message, and failures surface only
		// as exceptions.
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("succed", Boolean.TRUE);
		resultMap.put("message", "");

		ORM orm = ORM.create();
		// FInterID is matched as a string because the row builders above store the bill key with
		// String.valueOf.
		QFilter[] filters = { new QFilter("FInterID", "=", String.valueOf(sourceBillId)),
				new QFilter("FBillType", "=", sourceBillName),
				new QFilter("fattachmentpanel", "=", sourceAttachPanel) };

		// 查询附件
		String selectFileds = DynamicObjectUtil.getSelectfields("bos_attachment", false);
		DynamicObject[] objs = BusinessDataServiceHelper.load("bos_attachment", selectFileds, filters);

        log.info("@@copyAttachment过滤条件:" + filters[0] + "&" + filters[1] + "&" + filters[2] + "查询到附件" + objs.length + "个");
		// 转换数据
		List<DynamicObject> attchList = new ArrayList<>(objs.length);
		// Ids are generated in one batch sized to the query result, and index walks through them
		// so each copy gets its own id.
		long[] ids = orm.genLongIds("bos_attachment", objs.length);
		int index = 0;
		for (DynamicObject attach : objs) {
			String name = (String) attach.get("fattachmentname");
			DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("bos_attachment");
			dynamicObject.set("id", ids[index++]);
			dynamicObject.set("FNUMBER", attach.get("fnumber"));
			dynamicObject.set("FBillType", targetBillName);
			dynamicObject.set("FInterID", String.valueOf(targetBillId));
			Date today = new java.util.Date();
			dynamicObject.set("FModifyTime", today);
			dynamicObject.set("fcreatetime", today);
			dynamicObject.set("FaliasFileName", name);
			log.info("@@附件名称:" + name);
			dynamicObject.set("FAttachmentName", name);
			dynamicObject.set("FExtName", attach.get("fextname"));
			dynamicObject.set("FATTACHMENTSIZE", attach.get("fattachmentsize"));
			dynamicObject.set("FCREATEMEN", RequestContext.get().getUserId()); // 当前操作人
			dynamicObject.set("fattachmentpanel", targetAttachPanel);
			dynamicObject.set("fdescription", attach.get("fdescription"));
			dynamicObject.set("FFileId", attach.get("FFileId"));
			attchList.add(dynamicObject);
		}

		// The save runs only when rows were found, so a source with no attachments writes nothing.
		if (attchList != null && attchList.size() > 0) {
			SaveServiceHelper.save(attchList.toArray(new DynamicObject[0]));
		}

		return resultMap;
	}
	
	/**
	 * 
	 * @param sourceBillName 源单据实体
	 * @param sourceBillId 源单据id
	 * @param sourceAttachPanel 源单据附件面板标志
	 * @param targetBillName 目标单据实体id
	 * @param targetBillId 目标单据id
	 * @param targetAttachPanel 目标单据附件面板标志
	 * @return 转换结果封装
	 */
	public static Map<String, Object> copyAttachment(String sourceBillName, long sourceBillId,
			String sourceAttachPanel, String targetBillName, long targetBillId, String targetAttachPanel,boolean isCopyCretor) {
		
		// When isCopyCretor is false, the overload without it is used, which stamps the current
		// user as creator. Otherwise the loop below copies fcreatemen from each source row and
		// keeps the original uploader.
		if (!isCopyCretor) {
			return copyAttachment(sourceBillName, sourceBillId, sourceAttachPanel, targetBillName, targetBillId, targetAttachPanel);
		}
		
		Map<String, Object> resultMap = new HashMap<>(16);
		resultMap.put("succed", Boolean.TRUE);
		resultMap.put("message", "");

		ORM orm = ORM.create();
		QFilter[] filters = { new QFilter("FInterID", "=", String.valueOf(sourceBillId)),
				new QFilter("FBillType", "=", sourceBillName),
				new QFilter("fattachmentpanel", "=", sourceAttachPanel) };

		// 查询附件
		String selectFileds = DynamicObjectUtil.getSelectfields("bos_attachment", false);
		DynamicObject[] objs = BusinessDataServiceHelper.load("bos_attachment", selectFileds, filters);

        log.info("@@copyAttachment过滤条件:" + filters[0] + "&" + filters[1] + "&" + filters[2] + "查询到附件" + objs.length + "个");
		// 转换数据
		List<DynamicObject> attchList = new ArrayList<>(objs.length);
		long[] ids = orm.genLongIds("bos_attachment", objs.length);
		int index = 0;
		for (DynamicObject attach : objs) {
			String name = (String) attach.get("fattachmentname");
			DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("bos_attachment");
			dynamicObject.set("id", ids[index++]);
			dynamicObject.set("FNUMBER", attach.get("fnumber"));
			dynamicObject.set("FBillType", targetBillName);
			dynamicObject.set("FInterID", String.valueOf(targetBillId));
			Date today = new java.util.Date();
			dynamicObject.set("FModifyTime", today);
			dynamicObject.set("fcreatetime", today);
			dynamicObject.set("fcreatemen", attach.get("fcreatemen"));
			dynamicObject.set("FaliasFileName", name);
			log.info("@@附件名称:" + name);
			dynamicObject.set("FAttachmentName", name);
			dynamicObject.set("FExtName", attach.get("fextname"));
			dynamicObject.set("FATTACHMENTSIZE", attach.get("fattachmentsize"));
			dynamicObject.set("fattachmentpanel", targetAttachPanel);
			dynamicObject.set("fdescription", attach.get("fdescription"));
			dynamicObject.set("FFileId", attach.get("FFileId"));
			attchList.add(dynamicObject);
		}

		if (attchList != null && attchList.size() > 0) {
			SaveServiceHelper.save(attchList.toArray(new DynamicObject[0]));
		}

		return resultMap;
	}

	/**
	 * 通过 原始单据id 原始单据实体 原始单据附件面板 新单据实体 新单据id 新单据附件面板 附件编码数组来进行附件复制
	 * @param sourceBillName
	 * @param sourceBillId
	 * @param sourceAttachPanel
	 * @param targetBillName
	 * @param targetBillId
	 * @param targetAttachPanel
	 * @param attNumbers
	 */
	public static void copyAttachmentByAttNumber(String sourceBillName, long sourceBillId, String sourceAttachPanel,
			String targetBillName, long targetBillId, String targetAttachPanel, List<String> attNumbers) {
		// The "in" filter on fnumber is added to the three source filters, so only attachments
		// whose numbers appear in attNumbers are copied.
		QFilter numberFilter = new QFilter("fnumber", "in", attNumbers);
		List<QFilter> filters = getFilters(sourceBillName, sourceBillId, sourceAttachPanel);
		filters.add(numberFilter);
		copyAttachmentByFilters(targetBillName, targetBillId, targetAttachPanel, filters);
	}

	/**
	 * Returns a mutable list of three filters that select one bill's rows in one panel. Callers
	 * such as copyAttachmentByAttNumber append extra conditions to it before loading.
	 */
	public static List<QFilter> getFilters(String sourceBillName, long sourceBillId, String sourceAttachPanel) {
		List<QFilter> qFilters = new ArrayList<>();
		qFilters.add(new QFilter("FInterID", "=", String.valueOf(sourceBillId)));
		qFilters.add(new QFilter("FBillType", "=", sourceBillName));
		qFilters.add(new QFilter("fattachmentpanel", "=", sourceAttachPanel));
		return qFilters;
	}

	/**
	 * This variant matches FInterID against a set of ids that are already strings.
	 */
	public static List<QFilter> getFilters(String sourceBillName, Set<String> sourceBillId, String sourceAttachPanel) {
		List<QFilter> qFilters = new ArrayList<>();
		qFilters.add(new QFilter("FInterID", "in", sourceBillId));
		qFilters.add(new QFilter("FBillType", "=", sourceBillName));
		qFilters.add(new QFilter("fattachmentpanel", "=", sourceAttachPanel));
		return qFilters;
	}
	
	/**
	 * Converts the Long ids to strings to match the stored FInterID. Duplicate ids collapse in the
	 * HashSet, and a null element becomes the text "null".
	 */
	public static List<QFilter> getFilters(String sourceBillName, List<Long> sourceBillIds, String sourceAttachPanel) {
		List<QFilter> qFilters = new ArrayList<>();
		Set<String> newSID = new HashSet<>(sourceBillIds.size());
		for (Long sid : sourceBillIds) {
			newSID.add(String.valueOf(sid));
		}
		qFilters.add(new QFilter("FInterID", "in", newSID));
		qFilters.add(new QFilter("FBillType", "=", sourceBillName));
		qFilters.add(new QFilter("fattachmentpanel", "=", sourceAttachPanel));
		return qFilters;
	}

	/**
	 * 通过过滤条件来复制附件
	 * 
	 * @param targetBillName
	 *            复制目标单据的实体
	 * @param targetBillId
	 *            复制目标单据id
	 * @param targetAttachPanel
	 *            复制目标单据所用的 附件面板
	 * @param filters
	 *            过滤条件
	 */
	public static void copyAttachmentByFilters(String targetBillName, long targetBillId, String targetAttachPanel,
			List<QFilter> filters) {
		
		// Loads the rows matched by all the given filters and copies them to the target bill and
		// panel. The mapping is the same as copyAttachment: new ids, current time, current user as
		// creator and a shared FFileId. Nothing is returned.
		log.info("@@copyAttachmentByFilters:" + filters);
		ORM orm = ORM.create();
		// 查询附件
		String selectFileds = DynamicObjectUtil.getSelectfields("bos_attachment", false);
		DynamicObject[] objs = BusinessDataServiceHelper.load("bos_attachment", selectFileds, filters.toArray(new QFilter[0]));
		// 转换数据
		List<DynamicObject> attchList = new ArrayList<>(objs.length);
		long[] ids = orm.genLongIds("bos_attachment", objs.length);
		int index = 0;
		for (DynamicObject attach : objs) {
			String name = (String) attach.get("fattachmentname");
			DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("bos_attachment");
			dynamicObject.set("id", ids[index++]);
			dynamicObject.set("FNUMBER", attach.get("fnumber"));
			dynamicObject.set("FBillType", targetBillName);
			dynamicObject.set("FInterID", String.valueOf(targetBillId));
			Date today = new java.util.Date();
			dynamicObject.set("FModifyTime", today);
			dynamicObject.set("fcreatetime", today);
			dynamicObject.set("FaliasFileName", name);
			dynamicObject.set("FAttachmentName", name);
			log.info("@@附件名称:" + name);
			dynamicObject.set("FExtName", attach.get("fextname"));
			dynamicObject.set("FATTACHMENTSIZE", attach.get("fattachmentsize"));
			dynamicObject.set("FCREATEMEN", RequestContext.get().getUserId()); // 当前操作人
			dynamicObject.set("fattachmentpanel", targetAttachPanel);
			dynamicObject.set("fdescription", attach.get("fdescription"));
			dynamicObject.set("FFileId", attach.get("FFileId"));
			attchList.add(dynamicObject);
		}
		if (attchList != null && attchList.size() > 0) {
			SaveServiceHelper.save(attchList.toArray(new DynamicObject[0]));
		}

	}
	
	/**
	 * Removes only the bos_attachment rows for the bill and panel; the file behind FFileId is not
	 * touched.
	 */
	public static void deleteAttachements(String billName,long billId,String attachPanel) {
		DeleteServiceHelper.delete("bos_attachment",getFilters(billName, billId, attachPanel).toArray(new QFilter[0]));
	}
	
	/**
	 * Removes rows for several bills at once, using the string conversion done by the List<Long>
	 * getFilters.
	 */
	public static void deleteAttachements(String billName,List<Long> billIds,String attachPanel) {
		DeleteServiceHelper.delete("bos_attachment",getFilters(billName, billIds, attachPanel).toArray(new QFilter[0]));
	}

	/**
	 * Returns a plain query result that holds only the fields named in selelctField, not full
	 * entity objects.
	 */
	public static DynamicObjectCollection getAttachements(String billName, long billId, String attachPanel,String selelctField) {
		return QueryServiceHelper.query("bos_attachment", selelctField,
				getFilters(billName, billId, attachPanel).toArray(new QFilter[0]));
	}

	public static DynamicObjectCollection getAttachements(String billName, Set<String> billId, String attachPanel,String selelctField) {
		return QueryServiceHelper.query("bos_attachment", selelctField, getFilters(billName, billId, attachPanel).toArray(new QFilter[0]));
	}

	/**
	 * 删除附件
	 * 
	 * @param formId
	 * @param billId
	 * @param fileUidList
	 */
	public static void deleteAttachmentFile(String formId, Object billId, List<Object> fileUidList) {
		// Calls AttachmentServiceHelper.remove once per uid. An empty list does nothing.
		for (Object fileUid : fileUidList) {
			AttachmentServiceHelper.remove(formId, billId, fileUid);
		}
	}

	/**
	 * 将附件从临时文件下载，转为永久文件
	 * 
	 * @param attachments
	 * @return
	 */
	public static boolean convertTempAttachments(List<Map<String, Object>> attachments) {
		// Rewrites each map's url through uploadTempFile. If the returned url still points at a
		// temporary download or preview endpoint, the upload failed and uploadTempFile handed back
		// the original value; that entry is logged and the method returns false. The remaining
		// entries are still processed, and the maps are changed in place.
		boolean convertSuccess = true;
		StringBuilder logSb = new StringBuilder("###convertTempAttachments--->");
		for (Map<String, Object> map : attachments) {
			String relativeUrl = object2String(map.get("relativeUrl"), "");
			String url = object2String(map.get("url"), "");
			String name = object2String(map.get("name"), "");
			url = uploadTempFile(url, name, relativeUrl);
			if (!StringUtils.isBlank(url) && (url.contains("tempfile/download.do?configKey") || url.contains("tempfile/preview.do?configKey"))) {
				convertSuccess = false;
				if (logSb.length() > 0) {
					logSb.append(';').append("url:").append(url);
				} else {
					logSb.append("url:").append(url);
				}
			}
			// The url is written back even on failure, so the map keeps its original temporary URL
			// in that case.
			map.put("url", url);
			map.put("creator", UserServiceHelper.getCurrentUserId());
			map.put("modifytime", TimeServiceHelper.now().getTime());
			map.put("lastModified", TimeServiceHelper.now().getTime());
		}
		log.info(logSb.toString());
		return convertSuccess;
	}

	/**
	 * 将从页面获取到的附件绑定到单据
	 * 
	 * @param formId
	 * @param attachmentPanel
	 * @param billId
	 * @param uid
	 * @param fileName
	 * @param size
	 * @param bindUrl
	 */
	public static void bindAttachmentFileNew(String formId, String attachmentPanel, Object billId, String uid,
			String fileName, int size, String bindUrl) {
		// Wraps a single file in the list-of-maps shape that AttachmentServiceHelper.upload
		// expects. No relativeUrl is set, so uploadTempFile treats it as blank: a temporary or
		// blank bindUrl is uploaded, and any other value is converted by
		// getRelativeUrlfromDownloadUrl.
		List<Map<String, Object>> data = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		map.put("uid", uid);
		map.put("name", fileName);
		map.put("url", bindUrl);
		map.put("size", size);
		data.add(map);
		// 统一处理临时文件转为正式文件，防止附件过期
		convertTempAttachments(data);
		// data里只有一条数据
		AttachmentServiceHelper.upload(formId, billId, attachmentPanel, data);
	}

	/**
	 * 将临时文件上传至正式附件库，并返回路径
	 * 
	 * @param url
	 * @param name
	 * @param relativeUrl
	 * @return
	 */
	public static String uploadTempFile(String url, String name, String relativeUrl) {
		// Picks one of three outcomes. A non-blank relativeUrl that is not a temporary link is
		// returned unchanged. Otherwise, a blank or temporary url is read from the temp file cache
		// and uploaded under a new path, and the method returns that path. Any remaining url is
		// converted by getRelativeUrlfromDownloadUrl. For example, relativeUrl "" with url
		// "a/tempfile/preview.do?configKey=x" triggers an upload.
		if (StringUtils.isBlank(relativeUrl) || relativeUrl.contains("tempfile/download.do?configKey") || relativeUrl.contains("tempfile/preview.do?configKey")) {
			// 将临时文件上传至附件服务器，防止过期
			if (StringUtils.isBlank(url) || url.contains("tempfile/download.do?configKey") || url.contains("tempfile/preview.do?configKey")) {
				try (InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url)) {
					FileService service = FileServiceFactory.getAttachmentFileService();
					RequestContext requestContext = RequestContext.get();
					// With hyphens removed, the random UUID is 32 hex characters. It keeps the
					// path of each upload distinct even when two files share a name.
					String uuid = UUID.randomUUID().toString().replace("-", "");
					String pathParam = FileNameUtils.getAttachmentFileName(requestContext.getTenantId(), requestContext.getAccountId(), uuid, name);
					FileItem fileItem = new FileItem(name, pathParam, in);
					return service.upload(fileItem);
				} catch (Exception e) {
					// Any failure reading the cache or uploading returns the input url.
					// convertTempAttachments relies on this to spot entries that are still
					// temporary.
					return url;
				}
			}
			return getRelativeUrlfromDownloadUrl(url);
		} else {
			return relativeUrl;
		}
	}

	// 处理下载url,转为可以永久存储的方式，不以临时文件路径的方式存储
	public static String getRelativeUrlfromDownloadUrl(String url) {
		// Takes the text after the first "path=", if there is one, URL-decodes it as UTF-8 and
		// passes it to FilePathUtil.dealPath with "attach". For example, "x?path=%2Fa%2Fb.pdf"
		// becomes "/a/b.pdf" before dealPath. Any exception, including a null url, returns the
		// input unchanged.
		try {
			String path = url;
			if (url.contains("path=")) {
				path = StringUtils.substringAfter(url, "path=");
			}
			path = URLDecoder.decode(path, "UTF-8");
			return FilePathUtil.dealPath(path, "attach");
		} catch (Exception e) {
			return url;
		}
	}

	/**
	 * 将object转字符串，集合只返回第一个值
	 * 
	 * @param obj
	 * @param defaultValue
	 * @return
	 */
	public static String object2String(Object obj, String defaultValue) {
		// A null value or one whose toString is blank yields defaultValue, or "" when defaultValue
		// is null. A List yields the toString of its first element, and a Set yields the first
		// element in iteration order, which is arbitrary for hashed sets. An empty collection
		// gives "" because its toString "[]" is not blank, and a null first element raises
		// NullPointerException.
		if (obj == null || StringUtils.isBlank(obj.toString())) {
			if (null != defaultValue) {
				return defaultValue;
			} else {
				return "";
			}
		} else {
			if (obj instanceof String) {
				return obj.toString();
			} else if (obj instanceof List) {
				List<?> objList = (List<?>) obj;
				return null == objList || objList.size() == 0 ? "" : objList.get(0).toString();
			} else if (obj instanceof Set) {
				Set<?> objSet = (Set<?>) obj;
				return null == objSet || objSet.size() == 0 ? "" : objSet.iterator().next().toString();
			} else {
				return obj.toString();
			}
		}
	}

	/**
	 * 获取附件
	 * 
	 * @param entityNumber
	 * @param pkId
	 * @param attachmentPanel 
	 * @return
	 */
	public static List<Map<String, Object>> getAttachmentFile(String entityNumber, Object pkId, String attachmentPanel) {
		// Delegates directly to AttachmentServiceHelper.getAttachments and returns its list
		// without changing it.
		List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(entityNumber, pkId, attachmentPanel);
		return attachments;
	}
	
	// 重新上传临时附件并生成新的附件数据，附件过期时提示重新上传
	public static void reUploadAtt(DynamicObjectCollection attachments, DynamicObjectCollection attCol) {
		// For each row, the property at index 1 is read as a bd_attachment object, and rows where
		// it is null are skipped. Each remaining file is saved as a new bd_attachment and added to
		// attCol as fbasedataid. Links that contain configKey are uploaded again first. A null url
		// raises NullPointerException, and attCol must not be null.
		if (attachments == null) {
			return;
		}
		
		boolean timeUp = false;
		StringBuilder attName = new StringBuilder();
		for (DynamicObject attachment : attachments) {
			DynamicObject bdAttachment = (DynamicObject) attachment.get(1);
			if (bdAttachment == null) {
				continue;
			}
			String url = bdAttachment.getString("url");
			
			DynamicObject attObj = BusinessDataServiceHelper.newDynamicObject("bd_attachment");
			attObj.set("name", bdAttachment.getString("name"));
			attObj.set("size", bdAttachment.getString("size"));
			if (!url.contains("configKey")) {
				attObj.set("url", url);
			} else {
				String reUploadUrl = uploadTempFile(url, bdAttachment.getString("name"));
				// The private uploadTempFile reports a failure with the sentinel "field times up".
				// The file name is collected, and the sentinel is still stored as the url of that
				// row.
				if ("field times up".equals(reUploadUrl)) {
					timeUp = true;
					if (attName.length() > 0) {
						attName.append(",");
					}
					attName.append(bdAttachment.getString("name"));
				}
				attObj.set("url", reUploadUrl);
			}
			
			// Every new row gets a fresh uid, id and number, so repeated calls never reuse the
			// identifiers of the source rows.
			attObj.set("uid", "rc-upload-"+UUID.randomUUID());
			attObj.set("tempfile", 1);
			ORM orm = ORM.create();
			long id = orm.genLongId("bd_attachment");
			attObj.set("id", id);
			attObj.set("pageid", "");
			// The UUID string has 36 characters, so substring(10) leaves a 26-character number.
			attObj.set("number",UUID.randomUUID().toString().substring(10));
			attObj.set("status","B");
			Object lastModified = bdAttachment.get("modifytime");
			attObj.set("modifytime", lastModified);
			attObj.set("type", bdAttachment.get("type"));
			attObj.set("creator", UserServiceHelper.getCurrentUserId());
			// Rows are saved one at a time inside the loop, so rows saved earlier persist even
			// when the expiry exception is thrown after the loop.
			SaveServiceHelper.save(new DynamicObject[] {attObj});
			
			attCol.addNew().set("fbasedataid", attObj);
		}
		if (timeUp) {
			// The exception is raised only after every row has been processed, and it lists all
			// failed names joined by commas.
			throw new KDBizException(ResManager.loadKDString("附件{0}已过期，请重新上传。", "SrmSupChgUtil_0", "scm-common", new Object[] {attName.toString()}));
		}
		
	}

	/**
	 * Always reads from the temp file cache and uploads under a new path built from tenant,
	 * account, a random id and the name. Any exception during the read or the upload returns
	 * "field times up", which reUploadAtt checks for.
	 */
	private static String uploadTempFile(String url, String name) {
		TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
		String downUrl = "";
		try (InputStream in = cache.getInputStream(url)) {
			FileService service = FileServiceFactory.getAttachmentFileService();
			FileServiceFactory.getAttachmentFileService();
			RequestContext requestContext = RequestContext.get();
			String uuid = UUID.randomUUID().toString().replace("-", "");
			String pathParam = FileNameUtils.getAttachmentFileName(requestContext.getTenantId(), requestContext.getAccountId(), uuid, name);
			FileItem fileItem = new FileItem(name, pathParam, in);
			downUrl = service.upload(fileItem);
		} catch (Exception e) {
			return "field times up";
		}
		return downUrl;
	}
	
	/**
	 * 将指定url的文件保存到附件中
	 * @param entity 实体编号
	 * @param pk 实体主键
	 * @param fileUrl 文件url
	 * @param fileName 文件名称
	 * @param attachKey	附件标识key
	 */
	public static void saveUrlFileToAttachment(String entity, Object pk, String fileUrl, 
			String fileName, String attachKey) throws IOException {
		// fileSize is a one-element array that downloadToTempCache fills as an out-parameter. The
		// file goes to the temp cache first and is then turned into a permanent URL by
		// uploadTempFile with an empty relativeUrl. Finally, it is bound to the entity under
		// attachKey.
		long[] fileSize = new long[1];
		String tempUrl = downloadToTempCache(fileUrl, fileName, fileSize);
		String permanentUrl = uploadTempFile(tempUrl, fileName, "");

		List<Map<String, Object>> attachments = new ArrayList<>();
		Map<String, Object> attachItem = new HashMap<>();
		attachItem.put("uid", UUID.randomUUID().toString());
		attachItem.put("name", fileName);
		attachItem.put("url", permanentUrl);
		// The size can be -1 when the server sends no content length, because getContentLengthLong
		// reports an unknown length that way.
		attachItem.put("size", fileSize[0]);
		attachItem.put("lastModified", System.currentTimeMillis());
		attachments.add(attachItem);

		AttachmentServiceHelper.upload(entity, pk, attachKey, attachments);
	}
	
	// 下载url文件到临时文件缓存，有效期10分钟，返回临时文件url
	private static String downloadToTempCache(String fileUrl, String fileName, long[] fileSize) throws IOException {
		// Accepts only http and https URLs and throws IOException for anything else. The
		// connection waits at most 3 s to connect and 10 s between reads. The body is stored in
		// the temp file cache for 10 * 60 = 600 seconds, and the returned value is the cache URL.
		InputStream inputStream = null;
		URLConnection conn = null;
		try {
			URL url = new URL(fileUrl);
			String protocol = url.getProtocol();
			if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
				throw new IOException("Unsupported url protocol: " + protocol);
			}
			conn = url.openConnection();
			if (conn instanceof HttpURLConnection) {
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				httpConn.setConnectTimeout(3000);  
				httpConn.setReadTimeout(10000);    
				httpConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
				inputStream = httpConn.getInputStream();
				// The length is read from the response headers and may be -1 if the server omits
				// it.
				fileSize[0] = httpConn.getContentLengthLong();
			} else {
				inputStream = url.openStream();
				fileSize[0] = conn.getContentLengthLong();
			}
			TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
			if (conn instanceof HttpURLConnection) {
				// HTTP downloads are stored with saveAsFullUrl, so the returned value is the full
				// URL form from the cache.
				return cache.saveAsFullUrl(fileName, inputStream, 10 * 60);
			}
			return cache.saveAsUrl(fileName, inputStream, 10 * 60);
		} finally {
			// Close errors are only logged so they never mask the result. The HTTP connection is
			// then disconnected whether saving succeeded or not.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					log.error(e);
				}
			}
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
	}

}
