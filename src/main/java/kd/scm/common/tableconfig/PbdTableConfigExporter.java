/*
 * Builds an .xlsx workbook from per-tab JSON table data and hands it to ExcelUtil for download
 * through the form view. exportToExcel makes one sheet per map entry and writes a bold header row
 * from the column array. It then places each row value in the column whose code matches the
 * value's key, formatting numbers by their decimal scale with styles from createBasicCellStyle and
 * buildFormatCode. For the quoteData tab it finally merges first-column row ranges taken from the
 * config node.
 */
package kd.scm.common.tableconfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.scm.common.util.excel.ExcelDataEntity;
import kd.scm.common.util.excel.ExcelUtil;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * @Description: 公共单据数据导出
 */
public class PbdTableConfigExporter {

    public static final String COLUNM = "column";
    public static final String DATA = "data";
    public static final String CONFIG = "config";
    public static final String ROWMERGE = "rowmerge";
    public static final String ROWSTART = "rowstart";
    public static final String ROWEND = "rowend";
    public static final String CODE = "code";

    /**
     * @param view
     * @param tabDataMap key为tabKey，固定获取方式，如"quoteData"；value为tab下表格数据，包含data和column两个节点
     */
    public void exportToExcel(IFormView view, Map<String, JSONObject> tabDataMap) {
        Workbook workbook = new XSSFWorkbook();

        for (Map.Entry<String, JSONObject> tabDataEntry : tabDataMap.entrySet()) {
            String tab = tabDataEntry.getKey();

            JSONObject dataJson = tabDataEntry.getValue();

            Sheet sheet;
            // Only quoteData and supplierData get localized sheet names; other keys get POI's
            // default name. The sheet is created before the null check below, so a tab with null
            // data still leaves an empty sheet.
            if ("quoteData".equals(tab)) {
                sheet = workbook.createSheet(ResManager.loadKDString("报价对比", "PbdTableConfigExporter_0", "scm-common", new Object[0]));
            } else if ("supplierData".equals(tab)) {
                sheet = workbook.createSheet(ResManager.loadKDString("供应商对比", "PbdTableConfigExporter_1", "scm-common", new Object[0]));
            } else {
                sheet = workbook.createSheet();
            }

            CellStyle style = createBasicCellStyle(workbook);

            if (dataJson == null) {
                continue;
            }

            JSONArray columns = dataJson.getJSONArray(COLUNM);

            // 创建表头
            createHeaderRow(sheet, columns, workbook);

            // cellStyle缓存map
            Map<Integer, CellStyle> formatCache = new HashMap<>();

            // dataFormat创建，获取样式内置支持的格式
            DataFormat dataFormat = workbook.createDataFormat();

            JSONArray rowInfoArray = dataJson.getJSONArray(DATA);
            // Data row i is written to sheet row i + 1 because row 0 holds the header.
            for (int rowSeq = 0; rowSeq < rowInfoArray.size(); rowSeq++) {
                JSONObject rowInfo = rowInfoArray.getJSONObject(rowSeq);

                Row dataRow = sheet.createRow(rowSeq + 1);
                dataRow.setHeightInPoints(20);

                // Cells are driven by the row's keys: each key is searched in the column array and
                // lands at that column's index, so keys with no matching column code are dropped
                // and columns absent from the row get no cell.
                for (Map.Entry<String, Object> dataEntry : rowInfo.entrySet()) {
                    String code = dataEntry.getKey();
                    Object value = dataEntry.getValue();

                    for (int columnSeq = 0; columnSeq < columns.size(); columnSeq++) {
                        JSONObject columnInfo = columns.getJSONObject(columnSeq);
                        if (columnInfo.getString(CODE).equals(code)) {
                            Cell cell = dataRow.createCell(columnSeq);

                            // A null value gets an empty string in the plain style, and the break
                            // also skips the column-width setting below.
                            if (value == null) {
                                cell.setCellValue("");
                                cell.setCellStyle(style);
                                break;
                            }

                            // Any value whose string form parses as a BigDecimal is written as a
                            // double; e.g. "12.340" has scale 3, giving format 0.000, so the
                            // trailing zero still shows. Styles are cached per scale within this
                            // tab only, since formatCache is created per tab.
                            try {
                                // 数值类型
                                BigDecimal decimalValue = new BigDecimal(value.toString());
                                // 数据写入
                                cell.setCellValue(decimalValue.doubleValue());

                                // 总共的小数位数, DataFormat创建支持的数字格式
                                int decimalPlaces = decimalValue.scale();

                                String formatCode = buildFormatCode(decimalPlaces);

                                // 按小数位数复用CellStyle
                                cell.setCellStyle(formatCache.computeIfAbsent(decimalPlaces, dp -> {
                                    CellStyle newStyle = createBasicCellStyle(workbook);
                                    newStyle.setDataFormat(dataFormat.getFormat(formatCode));
                                    return newStyle;
                                }));
                            } catch (NumberFormatException e) {
                                // 非数值类型时使用value直接写入
                                cell.setCellValue(rowInfo.getString(code));
                                cell.setCellStyle(style);
                            }
                            // 6600 is in 1/256-character units, about 25 characters; it is set
                            // again on every written cell of the column, always with the same
                            // value.
                            sheet.setColumnWidth(columnSeq, 6600);
                            break;
                        }
                    }
                }
            }
            // Only quoteData is merged, using config.rowmerge entries whose rowstart and rowend
            // count data rows from 0; every merge spans the first column only. E.g. rowstart 2 and
            // rowend 4 merge sheet rows 3 to 5 of column 0.
            if ("quoteData".equals(tab)) {
                // 合并单元格数据
                JSONObject config = dataJson.getJSONObject(CONFIG);

                JSONArray rowMergeInfos = config.getJSONArray(ROWMERGE);
                for (int i = 0; i < rowMergeInfos.size(); i++) {
                    JSONObject mergeInfo = rowMergeInfos.getJSONObject(i);

                    int startRow = mergeInfo.getIntValue(ROWSTART);
                    int endRow = mergeInfo.getIntValue(ROWEND);

                    // A range whose end is not after its start merges nothing, and POI rejects it.
                    if (endRow <= startRow) {
                        continue;
                    }

                    // 后端行列配置从0开始，但表头占了一行，所以要row+1
                    sheet.addMergedRegion(new CellRangeAddress(startRow + 1, endRow + 1, 0, 0));
                }
            }
        }
        // The file name does not depend on which tabs were exported.
        String baseFileName = ResManager.loadKDString("比价详情", "PbdTableConfigExporter_2", "scm-common", new Object[0]);
        String fileExtension = ".xlsx";
        ExcelDataEntity excelDataEntity = new ExcelDataEntity(workbook);
        excelDataEntity.setFileName(baseFileName + fileExtension);
        ExcelUtil.exportExcel(view, excelDataEntity);
    }


    /**
     * Builds a number format with exactly decimalPlaces zeros after the point: 2 gives 0.00, 0
     * gives 0, and a negative scale such as that of 1E+3 also gives 0 because the loop does not
     * run.
     */
    private String buildFormatCode(int decimalPlaces) {
        StringBuilder sb = new StringBuilder("0");
        if (decimalPlaces > 0) {
            sb.append(".");
        }
        for (int i = 0; i < decimalPlaces; i++) {
            sb.append("0");
        }
        return sb.toString();
    }

    /**
     * @param workbook
     * @return 设置数据单元格样式
     */
    private CellStyle createBasicCellStyle(Workbook workbook) {
        // Each call adds a new style to the workbook; callers limit the count to one plain style
        // per tab plus one per decimal scale.
        CellStyle style = workbook.createCellStyle();
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        style.setAlignment(HorizontalAlignment.LEFT);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setWrapText(true);
        return style;
    }

    /**
     * @Description 创建表头
     * @Param [sheet, columns, workbook]
     */
    private void createHeaderRow(Sheet sheet, JSONArray columns, Workbook workbook) {
        // Header labels come from each column's name field in array order, so header cell i lines
        // up with data cells placed at column index i.
        Row headerRow = sheet.createRow(0);
        headerRow.setHeightInPoints(30);

        Font boldFont = workbook.createFont();
        boldFont.setBold(true);

        CellStyle style = createBasicCellStyle(workbook);
        style.setFont(boldFont);
        for (int i = 0; i < columns.size(); i++) {
            JSONObject colObj = columns.getJSONObject(i);
            Cell cell = headerRow.createCell(i);
            cell.setCellValue(colObj.getString("name"));
            cell.setCellStyle(style);
        }
    }
}
