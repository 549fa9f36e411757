/*
 * Carries two String-to-String maps, one of upload tokens and one of file names; both are stored
 * and returned as the same map references and stay null until set.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.util.Map;

public class UploadToken implements Serializable {
	private static final long serialVersionUID = 7829693446190587445L;
	private Map<String, String> uploadTokenMap;
	private Map<String, String> filenameMap;
	public Map<String, String> getFilenameMap() {
		return filenameMap;
	}
	public void setFilenameMap(Map<String, String> filenameMap) {
		this.filenameMap = filenameMap;
	}
	public Map<String, String> getUploadTokenMap() {
		return uploadTokenMap;
	}
	public void setUploadTokenMap(Map<String, String> uploadTokenMap) {
		this.uploadTokenMap = uploadTokenMap;
	}
}
