/*
 * Computes a file's MD5 by streaming it through a MessageDigest and returns the digest as
 * lowercase hex, or an empty string when the file is missing or reading fails.
 */
package com.jalravia.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取文件的MD5值
 */
public class FileHasher {

	public static String computeMd5(String filePath) {
		String md5Str = "";
		try {
			File inputFile = new File(filePath);
			FileInputStream inputStream = new FileInputStream(inputFile);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = inputStream.read(buffer, 0, 1024)) != -1) {
				md.update(buffer, 0, length);
			}
			inputStream.close();
			// Signum 1 makes the digest a non-negative number even when its first byte has the
			// high bit set.
			BigInteger bigInt = new BigInteger(1, md.digest());
			// The %032x pattern restores leading zeros, so a digest starting with byte 0x00 still
			// yields 32 hex digits.
			md5Str = String.format("%032x", bigInt);
			System.out.println("文件md5值：" + md5Str);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return md5Str;
	}
}
