/*
 * Exports a workbook by writing it to memory, storing the bytes in the temporary file cache, and
 * asking the page to download the resulting URL.
 */
package kd.scm.common.util.excel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Excel导出：工作簿写入临时文件缓存，再让页面下载
 */
public class ExcelUtil {
	private static final Log log = LogFactory.getLog(ExcelUtil.class);

	/** 临时文件有效期（秒） */
	private static final int TIMEOUT = 10 * 60;

	public static void exportExcel(IFormView view, ExcelDataEntity dataEntity) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The whole file is buffered in memory before caching, so its size is limited by the
			// heap.
			dataEntity.getWorkbook().write(out);
			dataEntity.getWorkbook().close();
		} catch (IOException e) {
			log.error(e);
			// The raw error goes only to the log; the user sees a generic localized message.
			throw new KDBizException(ResManager.loadKDString("导出Excel失败。", "ExcelUtil_0", "scm-common"));
		}
		// The download URL stops working once TIMEOUT seconds have passed.
		String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(dataEntity.getFileName(),
				new ByteArrayInputStream(out.toByteArray()), TIMEOUT);
		view.download(url);
	}
}
