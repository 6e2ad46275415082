/*
 * Reads a whole asset from the application's assets into memory and returns it as a string, or an
 * empty string if opening, reading or decoding throws.
 */
package com.jalravia.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetReader {
	public static String readAsset(Context context, String name) {
		String text = "";
		try {
			InputStream stream = context.getResources().getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read reports the end of the stream with -1.
			while ((length = stream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			stream.close();
			text = EncodingUtils.getString(out.toByteArray(), "encoding");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
}
