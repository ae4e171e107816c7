/*
 * Holds the fields of one report for EventReporter. Each setter stores one fixed key, and setting
 * a key again replaces its value but keeps its first position in the map.
 */
package com.belterio.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one event report, kept in the order they were set.
 */
public final class RequestParams {

	private Map<String, String> fields = new LinkedHashMap<String, String>();

	public final void setSid(String sid) {
		fields.put("sid", sid);
	}

	public final void setClientType(String clientType) {
		fields.put("clienttype", clientType);
	}

	public final void setUid(String uid) {
		fields.put("uid", uid);
	}

	public final void setAction(String action) {
		fields.put("action", action);
	}

	public final void setAid(String aid) {
		fields.put("aid", aid);
	}

	public final void setContent(String content) {
		fields.put("content", content);
	}

	public final void setSname(String sname) {
		fields.put("sname", sname);
	}

	public final void setTypes(String types) {
		fields.put("types", types);
	}

	public final void setExtra(String extra) {
		fields.put("extra", extra);
	}

	/**
	 * The live map is returned, so changes made through it also appear in the body that
	 * EventReporter sends.
	 */
	public final Map<String, String> getFields() {
		return fields;
	}
}
