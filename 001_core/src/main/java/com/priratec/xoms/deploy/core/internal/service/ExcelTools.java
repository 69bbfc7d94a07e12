/*
 * Turns xls bytes into a grid of cell strings, and a grid into tab-separated text.
 */
package com.priratec.xoms.deploy.core.internal.service;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ExcelTools {
	
	/**
	 * Every cell, the last in a row included, is followed by a tab, and every row ends with CRLF:
	 * {{"a","b"}} becomes "a\tb\t\r\n"; a null cell is written as "null".
	 */
	public static final String format(String[][] datas){
		StringBuffer contentBuffer = new StringBuffer();
		for(String[] dataRow : datas){
			for(String cell : dataRow){
				contentBuffer.append(cell).append("\t");
			}
			contentBuffer.append("\r\n");
		}
		return contentBuffer.toString();
	}
	
	/*读取xls文件内容(第一个sheet)
	 * @param fileContent xls文件内容
	 * @return 容器
	 * @throws IOException
	 * @throws BiffException*/
	public static final String[][] readExcel(byte[] fileContent) throws IOException, BiffException{
		// Only the first sheet is read, and every row array gets getColumns() entries, so all rows
		// have the same length.
		ByteArrayInputStream is = new ByteArrayInputStream(fileContent);
		/*获取excel文件，生成sheet对象*/
		Workbook rwb = Workbook.getWorkbook(is);
		/*获取第一个sheet*/
		Sheet sheet = rwb.getSheet(0);		
		/*定义容器*/
		int columns = sheet.getColumns();
		int rows = sheet.getRows();
		String[][] container = new String[rows][columns];
		for(int i=0;i<rows;i++){
			String[] rowData = new String[columns];
			for(int j=0; j<columns; j++){//访问单元格i行j列
				// jxl takes the column first, so (j,i) is column j of row i.
				rowData[j] = sheet.getCell(j,i).getContents();
			}
			container[i] = rowData;
		}
		return container;
	}
}
