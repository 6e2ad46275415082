/*
 * Serializable bean for app-update details: a version string, download, intro and release URLs,
 * and a numeric version id. UIManagerModule has Gson fill it from a JSON object, and Gson matches
 * JSON keys to these field names as written.
 */
package com.jalravia.entity;

import java.io.Serializable;

public class Version implements Serializable {
	/**
	 * Public and without accessors; Gson still fills it when the JSON has a key of the same name.
	 */
	public boolean hasNewVersion;
	private String version_no;
	private String download_url;
	private String intro_url;
	private String release_url;
	/**
	 * Compared with the installed app's version code in UIManagerModule.showUpdateVersion. Only a
	 * strictly larger value, such as 6 against 5, opens the update page.
	 */
	private int version_id;

	private static final long serialVersionUID = 1L;

	public Version() {
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getIntro_Url() {
		return intro_url;
	}

	public String getRelease_url() {
		return release_url;
	}

	public int getVersion_id() {
		return version_id;
	}

	public String getVersion_no() {
		return version_no;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public void setIntro_Url(String intro_url) {
		this.intro_url = intro_url;
	}

	public void setRelease_url(String release_url) {
		this.release_url = release_url;
	}

	public void setVersion_id(int version_id) {
		this.version_id = version_id;
	}

	public void setVersion_no(String version_no) {
		this.version_no = version_no;
	}

}
