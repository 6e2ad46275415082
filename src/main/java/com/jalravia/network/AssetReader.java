package com.jalravia.network;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetReader {
	public static String readAsset(Context context, String name) {
		String text = "";
		try {
			InputStream stream = context.getResources().getAssets().open(name);
			int length = stream.available();
			byte[] buffer = new byte[length];
			stream.read(buffer);
			text = EncodingUtils.getString(buffer, "encoding");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
}
