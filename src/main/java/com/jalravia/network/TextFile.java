/*
 * Plain text file helpers: read a whole file into a string, and write text, appending when the
 * file exists and otherwise creating it and its parent directories.
 */
package com.jalravia.network;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class TextFile {
	// 读文件
	public String readFile(String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			InputStreamReader inputStreamReader = new InputStreamReader(fin);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets "\n", including the last one, so "\r\n" endings become "\n"; the
				// reader uses the platform default charset.
				res += line + "\n";
			}
			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
		}
		// Any failure returns the lines read so far, often an empty string, without logging
		// anything.
		return res;
	}

	// 写文本
	public void writeFile(String fileName, String content) {
		try {
			FileWriter writer = null;
			int index;
			// The parent directory comes from the last "/" or, failing that, the last "\\"; for
			// example "/sdcard/log.txt" gives "/sdcard", and a bare name uses the current
			// directory.
			index = fileName.lastIndexOf("/");
			if (index < 0) {
				index = fileName.lastIndexOf("\\");
			}
			File dir = index < 0 ? new File(".") : new File(fileName.substring(0, index));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(fileName);
			// Append mode when the file exists; otherwise a new file is created.
			if (file.exists()) {
				writer = new FileWriter(fileName, true);
				writer.write(content, 0, content.length());
				writer.flush();
				writer.close();
			} else {
				writer = new FileWriter(fileName, false);
				writer.write(content, 0, content.length());
				writer.flush();
				writer.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
