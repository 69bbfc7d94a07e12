/*
 * Builds a two-sheet workbook in memory and checks that readExcel reads only the first sheet, as a
 * rectangular grid padded with empty strings. It also checks that format ends every cell with a
 * tab and every row with CRLF.
 */
package com.priratec.xoms.deploy.core.internal.service;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

import org.junit.Test;

public class ExcelToolsTest {

	@Test
	public void readsFirstSheetRowsAndFormats() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WritableWorkbook book = Workbook.createWorkbook(out);
		book.createSheet("a", 0).addCell(new Label(0, 0, "甲"));
		book.getSheet(0).addCell(new Label(1, 0, "b"));
		book.getSheet(0).addCell(new Label(2, 1, "f"));
		book.createSheet("b", 1).addCell(new Label(0, 0, "other"));
		book.write();
		book.close();
		String[][] rows = ExcelTools.readExcel(out.toByteArray());
		// Cells at column,row (0,0), (1,0) and (2,1) give a 2 by 3 grid, with "" in the gaps.
		assertArrayEquals(new String[][] { { "甲", "b", "" }, { "", "", "f" } }, rows);
		assertEquals("甲\tb\t\t\r\n\t\tf\t\r\n", ExcelTools.format(rows));
	}
}
