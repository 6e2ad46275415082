/*
 * Keeps a React Native bundle in the app's data directory up to date from a version-control
 * server. getUpdateCheckUrl reads the installed bundle's version, taken from the downloaded
 * index.bundle or else from the asset, and builds the query. checkAndUpdate fetches the JSON reply
 * and either downloads a full archive, applies a patch to the stored rn.zip, or replaces rn.zip
 * with a new full archive, then unzips into the bundle directory. All paths derive from
 * getBundleDir, so rn.zip, rnnew.zip, rnpatch.zip and index.bundle share one directory, and the
 * kept rn.zip is the base for later patches.
 */
package com.jalravia.reactnative.update;

import android.content.Context;

import com.jalravia.VersionUpdateDetailActivity;
import com.jalravia.http.HttpConfig;
import com.jalravia.http.HttpFetcher;
import com.jalravia.http.HttpResult;
import com.jalravia.network.AppVersion;
import com.jalravia.network.AssetReader;
import com.jalravia.network.Config;
import com.jalravia.network.ConvertUtils;
import com.jalravia.network.FileHasher;
import com.jalravia.network.FileLogger;
import com.jalravia.network.StorageUtils;
import com.jalravia.network.TextFile;
import com.jalravia.network.ZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Checks for, downloads and installs react-native bundle updates.
 */
public class BundleUpdater {

	public static String getBaseUrl()
	{
		return Config.getApiUrl();

	}
	
	public static String getBundleVersion(Context context) {
		String bundleVersion = "";
		try {
			String bundleFilePath = findLocalBundle(context);
			File file = bundleFilePath == null ? null : new File(bundleFilePath);
			if (file != null && file.exists()) {
				// A downloaded bundle takes precedence over the asset; the empty env means an
				// empty version is returned when no marker is found.
				return parseVersion("", new TextFile().readFile(bundleFilePath));
			}
			else
				return parseVersion("", AssetReader.readAsset(context, "index.bundle"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bundleVersion;
	}
	
	// The version is the first ">>" field between the update markers of the bundle.
	private static String parseVersion(String env, String bundle) {
		// Example: text containing "vcomVersionUpdateBegin#2.1.0>>notes#vcomVersionUpdateEnd"
		// yields "2.1.0"; 23 is the length of the begin marker including its '#'.
		String version = env;
		try {
			if (bundle.length() > 0) {
				// The test is > 0, so a marker at the very start of the text counts as absent.
				if (bundle.indexOf("vcomVersionUpdateBegin#") > 0) {
		            // If the end marker is missing, indexOf returns -1, substring throws, and the
		            // caught exception leaves the env value.
		            String updateStr = bundle.substring(bundle.indexOf("vcomVersionUpdateBegin#")+23, bundle.indexOf("#vcomVersionUpdateEnd"));
		            version = updateStr.split(">>")[0];
		        }
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}
	
	public static boolean checkAndUpdate(String url, Context context) {

		// Starts true so a reply whose isUpdate is not 1 counts as success; the method returns
		// false only for a failed fetch, a failed update, or an exception such as a missing JSON
		// key.
		boolean isSuccess = true;
		boolean result = false;

		HttpResult fetchResult = HttpFetcher
				.fetch(url, HttpConfig.connectTimeout);

		if (fetchResult.isSuccess()) {
			try {
				String jsonStr = fetchResult.getBody();
				JSONObject json = new JSONObject(jsonStr);
				int isUpdate = ConvertUtils.toInt(json.getString("isUpdate"));

				if (1 == isUpdate) {

					File zipFile = new File(getZipFilePath(context));

					// With no rn.zip yet there is nothing to patch, so the full archive is
					// downloaded straight into rn.zip.
					if (!zipFile.exists()) {

						boolean isDown = downloadFile(
								getBaseUrl() + json.getString("fullUrl"),
								getZipFilePath(context), json.getString("md5"));

						if (isDown) {
							ZipUtils.unzip(getZipFilePath(context),
									getBundleRootDir(context));

						} else {
							// Removing the failed or mismatched download sends the next check down
							// this no-archive branch again.
							StorageUtils.deleteFile(getZipFilePath(context));
							isSuccess = false;
						}
					} else {

						if (1 == ConvertUtils.toInt(json.getString("isPatch"))) {
							
							// The md5 from the reply is checked against the downloaded patch file,
							// not against the patched archive.
							boolean isDown = downloadFile(
									getBaseUrl() + json.getString("patchUrl"),
									getPatchFilePath(context),json.getString("md5"));

							if (isDown) {
								// Called with rn.zip, rnnew.zip and rnpatch.zip; rnnew.zip is then
								// renamed over the deleted rn.zip.
								VersionUpdateDetailActivity.patch(getZipFilePath(context),getNewZipFilePath(context),getPatchFilePath(context));

								StorageUtils.deleteFile(getZipFilePath(context));
								new File(getNewZipFilePath(context)).renameTo(new File(getZipFilePath(context)));
								
								try
								{
								ZipUtils.unzip(getZipFilePath(context),getBundleRootDir(context));
								}
								catch(Exception e)
								{
									// Deleting rn.zip after a failed unzip makes the next check
									// fall back to a full download.
									StorageUtils.deleteFile(getZipFilePath(context));
									isSuccess = false;
									e.printStackTrace();
								}

							} else {
								isSuccess = false;
							}
						} else {

							// Downloading to rnnew.zip first keeps the existing rn.zip intact
							// until the new archive passes the md5 check.
							String filePath=getNewZipFilePath(context);
							boolean isDown = downloadFile(
									getBaseUrl() + json.getString("fullUrl"),
									filePath,json.getString("md5"));

							if(isDown)
							{
								StorageUtils.deleteFile(getZipFilePath(context));

								StorageUtils.renameFile(new File(filePath), new File(getZipFilePath(context)).getName());


								ZipUtils.unzip(getZipFilePath(context),
										getBundleRootDir(context));
							}
							else
								isSuccess=false;

						}

					}
				}
				result = isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Streams the URL body into dstPath and returns true when md5 is null or equals the file's
	 * computed hash; any exception gives false, and a partial or mismatched file is left at
	 * dstPath.
	 */
	public static boolean downloadFile(String url, String dstPath, String md5) {

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		HttpURLConnection connection = null;

		File dstFile = new File(dstPath);

		try {

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.connect();

			// Input stream to read file - with 8k buffer
			bis = new BufferedInputStream(connection.getInputStream());

			// Output stream to write file
			bos = new BufferedOutputStream(new FileOutputStream(dstFile));

			// Copies up to 2048 bytes per read until read returns -1 at end of stream.
			byte data[] = new byte[2048];

			int byteContent;
			while ((byteContent = bis.read(data)) != -1) {
				bos.write(data, 0, byteContent);
			}
			// Flushing before the hash pushes buffered bytes into the file so computeMd5 reads the
			// full content.
			bos.flush();
			bis.close();
			
			if (md5 == null) {
				return true;
			} else if (md5.equals(FileHasher.computeMd5(dstPath))) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();

			return false;
		} finally {
			// Runs on every path, after the return value is fixed, releasing both streams and the
			// connection.
			try {

				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static String getModuleName()
	{
		return Config.moduleName;
		
	}
	
	public static String getUpdateCheckUrl(Context context) {
		// Example: with base URL B, bundle version 2.1.0, version code 35 and module M, this gives
		// B/versionControl/pub/getPatchUrl.htm?vc=2.1.0&nv=35&module=M&platform=android.
		String url = getBaseUrl() + "/versionControl/pub/getPatchUrl.htm?vc=" + getBundleVersion(context) + "&nv="
				+ ConvertUtils.toStr(AppVersion.getVersionCode(context)) +
				"&module=" + getModuleName()+"&platform=android";

		return url;
	}


	
	public static String getBundleDir(Context context){
		// If ensureDataDir throws, the empty result makes every derived path relative, such as
		// "rn.zip".
		String dir = "";
		try {
			dir = StorageUtils.ensureDataDir(context) + File.separator;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return dir;
	}
	
	public static String getPatchFilePath(Context context) {

		String patchFilePath = "";

		try {

			
			patchFilePath = getBundleDir(context) + "rnpatch.zip";
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return patchFilePath;
	}
	
	public static String getZipFilePath(Context context) {

		String zipFilePath = "";

		try {

			zipFilePath =   getBundleDir(context) + "rn.zip";

		} catch (Exception e) {
			e.printStackTrace();
		}

		return zipFilePath;
	}
	
	public static String getNewZipFilePath(Context context) {

		String zipFilePath = "";

		try {

			zipFilePath =   getBundleDir(context) + "rnnew.zip";

		} catch (Exception e) {
			e.printStackTrace();
		}

		return zipFilePath;
	}
	
	public static String getBundleRootDir(Context context) {

		String rootDir = "";

		try {
			
			// Archives are unpacked directly into the bundle directory, the same directory where
			// findLocalBundle looks for index.bundle.
			rootDir =  getBundleDir(context);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootDir;
	}
	
	public static String findLocalBundle(Context context) {

		// Returns the index.bundle path, null when that file does not exist, or an empty string if
		// building the path throws; getBundleVersion falls back to the asset in both of the latter
		// cases.
		String localCurPath = null;

		try {
			
			localCurPath = getBundleDir(context) + "index.bundle";

			FileLogger.log("sdcardsjpath:" + localCurPath);
			
			File file = new File(localCurPath);
			if (!file.exists()) {
				localCurPath = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		try {
			FileLogger.log("localCurPath:" + localCurPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return localCurPath;
	}
}
