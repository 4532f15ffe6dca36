package com.evtalin.db;

/**
 * Envelope every server reply shares: code ("0" on success), message, and msg (title, content...).
 */
public class BaseJson {

	private String code;
	private String message;
	private String[] msg;

	public BaseJson() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String[] getMsg() {
		return msg;
	}

	public void setMsg(String[] msg) {
		this.msg = msg;
	}
}
