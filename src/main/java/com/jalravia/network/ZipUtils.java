/*
 * Extracts every entry of a zip archive by appending each entry name to the output path, and
 * rejects entries whose canonical path falls outside the base directory. Both public overloads end
 * in the File version, which closes the archive even when an entry fails.
 */
package com.jalravia.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * 解压缩
	 * 
	 * @param file
	 *            需要解压缩的文件
	 * @param outputDir
	 *            解压后存放的路径
	 * @throws IOException
	 *             发生I/O错误时抛出
	 */
	public static void unzip(File file, String outputDir) throws IOException {
		File f = new File(outputDir);
		if (!f.exists()) {
			f.mkdirs();
		}

		// Because names are concatenated directly, "/data/out" plus "a.txt" gives
		// "/data/outa.txt"; without a trailing separator the check therefore uses the parent
		// directory as the base.
		File baseDir = f.getCanonicalFile();
		if (outputDir.length() > 0 && !outputDir.endsWith("/") && !outputDir.endsWith("\\")
				&& baseDir.getParentFile() != null) {
			baseDir = baseDir.getParentFile();
		}

		ZipFile zipFile = new ZipFile(file);
		Enumeration<? extends ZipEntry> en = null;
		InputStream in = null;
		ZipEntry entry = null;
		OutputStream out = null;
		try {
			en = zipFile.entries();
			while (en.hasMoreElements()) {
				entry = en.nextElement();
				String name = entry.getName();
				in = zipFile.getInputStream(entry);
				String newFileName = outputDir + name;
				// Asterisks in the combined path are turned into "/".
				newFileName = newFileName.replaceAll("\\*", "/");
				// Names containing "../" that climb out of the base are rejected, and the
				// exception stops the whole extraction.
				if (!isWithin(baseDir, new File(newFileName))) {
					in.close();
					throw new IOException("Entry is outside of the target dir: " + name);
				}
				String fileTemp = newFileName.substring(0, newFileName.lastIndexOf('/'));
				File file0 = new File(fileTemp);
				if (!file0.exists()) {
					file0.mkdirs();
				}
				File dirFile = new File(newFileName);
				// Entries that already exist as directories are skipped; all others are copied in
				// 1 KB chunks.
				if (dirFile.isDirectory()) {
					in.close();
					continue;
				}
				System.out.println(newFileName);
				out = new FileOutputStream(newFileName);
				byte[] by = new byte[1024];
				int c;
				while ((c = in.read(by)) > 0) {
					out.write(by, 0, c);
				}
				in.close();
				out.close();
			}
		} finally {
			zipFile.close();
		}

		System.out.println("******************解压完毕********************");
	}

	/**
	 * 解压缩
	 * 
	 * @param zipFileString
	 *            需要解压缩的文件名和路径
	 * @param outputDirectory
	 *            解压后存放的路径
	 * @throws IOException
	 *             发生I/O错误时抛出
	 */
	public static void unzip(String zipFileString, String outputDirectory) throws IOException {
		File f = new File(zipFileString);
		unzip(f, outputDirectory);
	}

	/**
	 * Compares the canonical target against the base path with a separator appended, so
	 * "/data/outx" does not match the base "/data/out".
	 */
	private static boolean isWithin(File baseDir, File target) throws IOException {
		String basePath = baseDir.getPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

}
