/*
 * Pairs a workbook with the file name used when it is downloaded.
 */
package kd.scm.common.util.excel;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * 待导出的Excel：工作簿与下载文件名
 */
public class ExcelDataEntity {

	private final Workbook workbook;

	/**
	 * Stays null until set; ExcelUtil passes it on as the name of the temporary file.
	 */
	private String fileName;

	public ExcelDataEntity(Workbook workbook) {
		this.workbook = workbook;
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
