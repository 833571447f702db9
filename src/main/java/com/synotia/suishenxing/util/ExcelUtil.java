/*
 * Reads and writes .xls spreadsheets on external storage with the JXL library. The two readers
 * parse the first sheet of a file, skip its title row, and map columns 0 to 6 of each later row
 * onto a bean. A row is dropped when its first cell is empty, and any error is logged rather than
 * thrown. The two generic writers first require mounted storage with more than 1,000,000 free
 * bytes and a non-empty file name. They then fill one named sheet from maps keyed by column name,
 * and on any failure they delete the partly written file. exportOrders writes a fixed 57-column
 * summary sheet from Order objects, with a styled header row.
 */
package com.synotia.suishenxing.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.synotia.suishenxing.beans.metro.TableItemA2;
import com.synotia.suishenxing.beans.metro.TableItemA3;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtil {

    /**
     * Resolved once when the class loads and used only by the free-space check. The writers
     * resolve the storage directory again on their own.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();

    private static long getAvailableStorageBytes() {
        StatFs fs = new StatFs(externalStoragePath);
        // The cast to long happens before the multiply so the product cannot overflow int. For
        // example, 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, which is above
        // Integer.MAX_VALUE (2,147,483,647).
        return (long) fs.getBlockSize() * fs.getAvailableBlocks();
    }

    /**
     * Accepts null and prints close errors instead of throwing them. That lets it run inside
     * finally blocks without hiding an exception that was already in flight.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 利用jxl创建excel表头格式
     */
    public static WritableCellFormat createHeaderFormat() {
        // Arial 10, non-bold and blue, centred both horizontally and vertically. If a setter
        // throws WriteException, the error is printed and the format is still returned with
        // whatever settings did apply.
        WritableFont font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);//设置表头字体
        try {
            font.setColour(Colour.BLUE);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        WritableCellFormat format = new WritableCellFormat(font);
        try {
            format.setAlignment(jxl.format.Alignment.CENTRE);
            format.setVerticalAlignment(VerticalAlignment.CENTRE);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        return format;
    }


    /**
     * Never returns null. A missing file or an invalid workbook gives an empty list, and an
     * exception part way through the loop returns the rows collected before it.
     */
    public static List<TableItemA2> readTableItemsA2(Context context,String filePath){
        File file = new File(filePath);
        List<TableItemA2> result = new ArrayList<>();
        FileInputStream in = null;
        Workbook workbook = null;
        try {
            in = new FileInputStream(file);
            workbook = Workbook.getWorkbook(in);
            workbook.getVersion();
            // 读取第一个sheet
            Sheet sht = workbook.getSheet(0);
            int rsRows = sht.getRows();
            // 第一行为标题，从第二行开始读取
            for (int i = 1; i < rsRows; ++i) {
                String deviceNo = sht.getCell(0, i).getContents();
                String deviceName = sht.getCell(1, i).getContents();
                String specs = sht.getCell(2, i).getContents();
                String performance = sht.getCell(3, i).getContents();
                String planBeginDate = sht.getCell(4, i).getContents();
                String planWhere = sht.getCell(5, i).getContents();
                String supervisorComments = sht.getCell(6, i).getContents();
                Log.e("yy","第"+i+"行数据="+deviceNo+","+deviceName+","+specs+","+performance+","+planBeginDate+","+planWhere+","+supervisorComments);
                // A row counts only when its device number is non-empty, so blank trailing rows do
                // not become items.
                if(!TextUtils.isEmpty(deviceNo))
                    result.add(new TableItemA2(deviceNo,deviceName,specs,performance,planBeginDate,planWhere,supervisorComments));
            }
        } catch (Exception e) {
           Log.e("yy","e"+e);
        } finally {
            // The workbook is released before the stream that feeds it. Both steps run even when
            // reading failed.
            if (workbook != null) {
                workbook.close();
            }
            closeQuietly(in);
        }
        return  result;
    }

    /**
     * Follows the same flow as readTableItemsA2 but maps the columns onto TableItemA3. A row is
     * kept only when its first column, the number, is non-empty.
     */
    public static List<TableItemA3> readTableItemsA3(Context context,String filePath){
        File file = new File(filePath);
        List<TableItemA3> result = new ArrayList<>();
        FileInputStream in = null;
        Workbook workbook = null;
        try {
            in = new FileInputStream(file);
            workbook = Workbook.getWorkbook(in);
            workbook.getVersion();
            // 读取第一个sheet
            Sheet sht = workbook.getSheet(0);
            int rsRows = sht.getRows();
            // 第一行为标题，从第二行开始读取
            for (int i = 1; i < rsRows; ++i) {
                String no = sht.getCell(0, i).getContents();
                String name = sht.getCell(1, i).getContents();
                String age = sht.getCell(2, i).getContents();
                String duty = sht.getCell(3, i).getContents();
                String major = sht.getCell(4, i).getContents();
                String profession = sht.getCell(5, i).getContents();
                String supervisorComments = sht.getCell(6, i).getContents();
                Log.e("yy","第"+i+"行数据="+no+","+name+","+age+","+duty+","+major+","+profession+","+supervisorComments);
                if(!TextUtils.isEmpty(no))
                    result.add(new TableItemA3(no,name,age,duty,major,profession,supervisorComments));
            }
        } catch (Exception e) {
            Log.e("yy","e"+e);
        } finally {
            if (workbook != null) {
                workbook.close();
            }
            closeQuietly(in);
        }
        return  result;
    }

    /**
     * Data row i goes to sheet row i, and there is no header row. A missing key or an empty value
     * becomes an empty cell. For example, cols ["a","b"] with data [{a:"1"}] gives a single row
     * "1","". The file is <external storage>/地质随身行/Excels/<fileName>.xls, any existing file there
     * is overwritten, and its absolute path is returned.
     */
    public static String writeExcel(
            Context context,
            String fileName,
            String sheetName,
            List<String> cols,
            List<Map<String, String>> data
    ) throws Exception {
        // 检查存储状态
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || getAvailableStorageBytes() <= 1000000) {
            // The same exception covers both unmounted storage and 1,000,000 or fewer free bytes.
            throw new Exception("SD卡不可用，写入操作终止");
        }
        // 检查文件名
        if (TextUtils.isEmpty(fileName)) {
            throw new Exception("文件名不能为空，写入操作终止");
        }
        // 创建文件路径
        File dir = new File(Environment.getExternalStorageDirectory(), "地质随身行/Excels");
        File file = new File(dir, fileName + ".xls");

        if (!dir.exists()) {
            // If the directory cannot be created, the FileOutputStream below throws
            // FileNotFoundException before the cleanup block is entered.
            dir.mkdirs();
        }
        // 创建写入器
        FileOutputStream out = new FileOutputStream(file);
        WritableWorkbook excelWriter = null;
        // Becomes true only after write and close both succeed. The finally block uses it to
        // choose between keeping the file and tearing it down.
        boolean written = false;
        try {
            excelWriter = Workbook.createWorkbook(out);
            // 检查表格名称
            if (TextUtils.isEmpty(sheetName)) {
                // The sheet name is checked after the file is already open, so this failure also
                // runs the cleanup and removes the empty file.
                throw new Exception("表名不能为空，写入操作终止");
            }
            // 创建表格
            WritableSheet sheet = excelWriter.createSheet(sheetName, 0);
            // 填写内容
            int cellCount = cols.size();
            for (int rowId = 0; rowId < data.size(); rowId++) {
                // 填写行
                Map<String, String> rowData = data.get(rowId);
                // Cells are looked up by column name in the order of cols, so cols controls both
                // which keys are written and their column positions.
                for (int colId = 0; colId < cellCount; colId++) {
                    String cellContent = rowData.get(cols.get(colId));
                    if (TextUtils.isEmpty(cellContent)) {
                        sheet.addCell(new Label(colId, rowId, ""));
                    } else {
                        sheet.addCell(new Label(colId, rowId, cellContent));
                    }
                }
            }
            // 结束写入
            excelWriter.write();
            excelWriter.close();
            written = true;
        } finally {
            // Only on a failed path, the workbook is closed here to release it, and any error from
            // that close is printed and ignored.
            if (!written && excelWriter != null) {
                try {
                    excelWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The stream is closed on every path, after the workbook.
            closeQuietly(out);
            if (!written) {
                // Deleting the partial file means callers never receive a truncated .xls after an
                // exception.
                file.delete();
            }
        }

        return file.getAbsolutePath();
    }
    /**
     * Writes headers to row 0 and data row i to sheet row i+1. The storage, file-name, sheet-name
     * and cleanup rules are the same as in writeExcel. For example, headers ["Name","Age"], cols
     * ["n","a"] and data [{n:"Li"}] give row 0 Name, Age and row 1 Li, "".
     */
    public static String writeExcelWithHeader(
            Context context,
            String fileName,
            String sheetName,
            List<String> headers,
            List<String> cols,
            List<Map<String, String>> data
    ) throws Exception {
        // 检查存储状态
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || getAvailableStorageBytes() <= 1000000) {
            throw new Exception("SD卡不可用，写入操作终止");
        }
        // 检查文件名
        if (TextUtils.isEmpty(fileName)) {
            throw new Exception("文件名不能为空，写入操作终止");
        }
        // Headers pair with cols by index, so both must be non-null and the same length. Otherwise
        // headers.get(i) could go out of range.
        if (headers == null || cols == null || headers.size() != cols.size()) {
            throw new Exception("表头与列不一致，写入操作终止");
        }
        // 创建文件路径
        File dir = new File(Environment.getExternalStorageDirectory(), "地质随身行/Excels");
        File file = new File(dir, fileName + ".xls");

        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 创建写入器
        FileOutputStream out = new FileOutputStream(file);
        WritableWorkbook excelWriter = null;
        boolean written = false;
        try {
            excelWriter = Workbook.createWorkbook(out);
            // 检查表格名称
            if (TextUtils.isEmpty(sheetName)) {
                throw new Exception("表名不能为空，写入操作终止");
            }
            // 创建表格
            WritableSheet sheet = excelWriter.createSheet(sheetName, 0);
            //写入表头
            int cellCount = cols.size();
            // An empty or null header is written as an empty cell, so the column positions stay
            // aligned with cols.
            for (int i=0;i<cellCount;i++){
                String head = headers.get(i);
                if (TextUtils.isEmpty(head)) {
                    sheet.addCell(new Label(i, 0, ""));
                } else {
                    sheet.addCell(new Label(i, 0, headers.get(i)));
                }
            }
            // 填写内容
            for (int rowId = 0; rowId < data.size(); rowId++) {
                // 填写行
                Map<String, String> rowData = data.get(rowId);
                for (int colId = 0; colId < cellCount; colId++) {
                    String cellContent = rowData.get(cols.get(colId));
                    if (TextUtils.isEmpty(cellContent)) {
                        //第一行是表头 所以数据从第二行开始写
                        sheet.addCell(new Label(colId, rowId+1, ""));
                    } else {
                        sheet.addCell(new Label(colId, rowId+1, cellContent));
                    }
                }
            }
            // 结束写入
            excelWriter.write();
            excelWriter.close();
            written = true;
        } finally {
            if (!written && excelWriter != null) {
                try {
                    excelWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            closeQuietly(out);
            if (!written) {
                file.delete();
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * 创建总表数据
     */
    public static void exportOrders(Context context, List<Order> orders, String path) throws Exception {
        // Unlike the writers, this reports unusable storage with a Toast and returns without
        // throwing. Because it shows Toasts, it has to be called on a thread with a Looper,
        // normally the main thread.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || getAvailableStorageBytes() <= 1000000) {
            Toast.makeText(context, "SD卡不可用", Toast.LENGTH_LONG).show();
            return;
        }
        // These titles map by position to columns 0 to 56 and must stay in the same order as the
        // addCell calls below. 损坏房屋 and 威胁房屋 each appear twice, paired with the count and value
        // fields.
        String[] titles = {"野外编号", "统一编号", "名称", "省", "市", "区", "地理位置", "东经", "北纬",
                "直角坐标X", "直角坐标Y", "发生时间年", "发生时间月", "发生时间日", "发生时间时", "灾害类型", "灾害规模", "死亡人数",
                "失踪人数", "受伤人数","伤亡失踪人员信息", "撤离人员", "撤离人数", "威胁人数", "直接经济损失", "灾情级别", "损坏房屋", "损坏房屋",
                "威胁房屋", "威胁房屋", "危险性", "自然因素", "人为因素", "影响范围及发展趋势", "威胁对象", "潜在经济损失", "基本情况",
                "受损物情况", "参加调查部门", "已采取应急措施", "应急处置建议", "相片获取", "参与调查人员", "记录", "审核", "填表日期",
                "勾选崩塌", "勾选沉降", "勾选地裂缝", "勾选滑坡", "勾选泥石流", "勾选塌陷", "是否上传图片","勾选斜坡","提交时间","提交类型","用户名"};

        // Writes to a different directory, 随身行, than the generic writers. The path argument is
        // used as the file name, with .xls appended.
        File dir = new File(Environment.getExternalStorageDirectory(), "随身行");
        File file = new File(dir, path + ".xls");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Creating the workbook over this stream overwrites any existing file of the same name.
        WritableWorkbook excelWriter = Workbook.createWorkbook(new FileOutputStream(file));
        WritableSheet sheet = excelWriter.createSheet("总表", 0);

        for (int i = 0; i < titles.length; i++) {
            // A new header format is built for each title cell.
            sheet.addCell(new Label(i, 0, titles[i], createHeaderFormat()));
        }

        for (int i = 0; i < orders.size(); i++) {
            final Order pick = orders.get(i);
            // Row 0 holds the titles, so order i goes to row i+1.
            int row = i + 1;
            sheet.addCell(new Label(0, row, pick.fieldNo));
            sheet.addCell(new Label(1, row, pick.unifiedNo));
            sheet.addCell(new Label(2, row, pick.name));
            sheet.addCell(new Label(3, row, pick.province));
            sheet.addCell(new Label(4, row, pick.city));
            sheet.addCell(new Label(5, row, pick.district));
            sheet.addCell(new Label(6, row, pick.location));
            sheet.addCell(new Label(7, row, pick.longitude));
            sheet.addCell(new Label(8, row, pick.latitude));
            sheet.addCell(new Label(9, row, pick.coordinateX));
            sheet.addCell(new Label(10, row, pick.coordinateY));
            sheet.addCell(new Label(11, row, pick.year));
            sheet.addCell(new Label(12, row, pick.month));
            sheet.addCell(new Label(13, row, pick.day));
            sheet.addCell(new Label(14, row, pick.hour));
            sheet.addCell(new Label(15, row, pick.disasterType));
            sheet.addCell(new Label(16, row, pick.disasterScale));
            sheet.addCell(new Label(17, row, pick.deathCount));
            sheet.addCell(new Label(18, row, pick.missingCount));
            sheet.addCell(new Label(19, row, pick.injuredCount));
            sheet.addCell(new Label(20, row, pick.casualtyInfo));
            sheet.addCell(new Label(21, row, pick.evacuees));
            sheet.addCell(new Label(22, row, pick.evacueeCount));
            sheet.addCell(new Label(23, row, pick.threatenedCount));
            sheet.addCell(new Label(24, row, pick.directLoss));
            sheet.addCell(new Label(25, row, pick.disasterLevel));
            sheet.addCell(new Label(26, row, pick.damagedHouseCount));
            sheet.addCell(new Label(27, row, pick.damagedHouseValue));
            sheet.addCell(new Label(28, row, pick.threatenedHouseCount));
            sheet.addCell(new Label(29, row, pick.threatenedHouseValue));
            sheet.addCell(new Label(30, row, pick.risk));
            sheet.addCell(new Label(31, row, pick.naturalFactors));
            sheet.addCell(new Label(32, row, pick.humanFactors));
            sheet.addCell(new Label(33, row, pick.impactTrend));
            sheet.addCell(new Label(34, row, pick.threatenedObjects));
            sheet.addCell(new Label(35, row, pick.potentialLoss));
            sheet.addCell(new Label(36, row, pick.basicSituation));
            sheet.addCell(new Label(37, row, pick.damagedProperty));
            sheet.addCell(new Label(38, row, pick.investigatingDepartments));
            sheet.addCell(new Label(39, row, pick.measuresTaken));
            sheet.addCell(new Label(40, row, pick.disposalSuggestions));
            sheet.addCell(new Label(41, row, pick.photos));
            sheet.addCell(new Label(42, row, pick.investigators));
            sheet.addCell(new Label(43, row, pick.recorder));
            sheet.addCell(new Label(44, row, pick.reviewer));
            sheet.addCell(new Label(45, row, pick.fillDate));
            sheet.addCell(new Label(46, row, pick.collapseChecked));
            sheet.addCell(new Label(47, row, pick.subsidenceChecked));
            sheet.addCell(new Label(48, row, pick.groundFissureChecked));
            sheet.addCell(new Label(49, row, pick.landslideChecked));
            sheet.addCell(new Label(50, row, pick.debrisFlowChecked));
            sheet.addCell(new Label(51, row, pick.sinkholeChecked));
            sheet.addCell(new Label(52, row, pick.imageUploaded));
            sheet.addCell(new Label(53, row, pick.slopeChecked));
            sheet.addCell(new Label(54, row, pick.submitTime));
            sheet.addCell(new Label(55, row, pick.submitType));
            sheet.addCell(new Label(56, row, pick.userName));
        }

        // The workbook must be written before it is closed, and the success Toast appears only
        // after both steps finish.
        excelWriter.write();
        excelWriter.close();
        Toast.makeText(context, "写入Excel成功", Toast.LENGTH_SHORT).show();
    }

}
