/*
 * Error model that Gson builds from a reply's top-level error member. It can nest one error and a
 * list of errors of its own type, and the two-argument constructor builds one in code.
 * getStringMessage joins code and message with a space, so code 400 with message Bad Request gives
 * 400 Bad Request.
 */
package com.demo.youtubetest.api.model.response;

import java.io.Serializable;
import java.util.ArrayList;

public class YTError implements Serializable {

	private static final String TAG = YTError.class.getSimpleName();

	/**
	 * code stays 0 when the JSON lacks it.
	 */
	private int code;
	private String message;
	private String domain;
	private String reason;
	private String locationType;
	private String location;
	private YTError error;
	private ArrayList<YTError> errors;

	/*
	 * Non-json contructors
	 */

	public YTError() {
	}

	public YTError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public YTError getError() {
		return error;
	}

	public ArrayList<YTError> getErrors() {
		return errors;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getStringMessage() {
		return code + " " + message;
	}

	@Override
	public String toString() {
		return "YTError{" + "code=" + code + ", message='" + message + '\''
				+ ", domain='" + domain + '\'' + ", reason='" + reason + '\''
				+ ", locationType='" + locationType + '\'' + ", location='"
				+ location + '\'' + ", error=" + error + ", errors=" + errors
				+ '}';
	}

}
