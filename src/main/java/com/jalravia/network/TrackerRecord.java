/*
 * Plain holder for a tag, a downloaded byte count and a result code; the boxed fields stay null
 * until they are set.
 */
package com.jalravia.network;

public class TrackerRecord {

	private String tag;
	// 已下载的字节数
	private Long downloadedSize;
	// 返回码
	private Integer code;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setDownloadedSize(Long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Long getDownloadedSize() {
		return downloadedSize;
	}

	public String getTag() {
		return tag;
	}
}
