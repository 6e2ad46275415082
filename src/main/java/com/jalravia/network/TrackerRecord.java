package com.jalravia.network;

public class TrackerRecord {

	private String tag;
	// 时间戳
	private Long timestamp;
	// 返回码
	private Integer code;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public String getTag() {
		return tag;
	}
}
