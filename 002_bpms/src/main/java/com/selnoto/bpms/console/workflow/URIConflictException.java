/*
 * Checked exception that carries the conflicting URI, readable through getUri; it sets no message.
 */
package com.selnoto.bpms.console.workflow;

public class URIConflictException extends Exception {
	private static final long serialVersionUID = -7334586753407943197L;
	private String uri;
	public URIConflictException(String uri) {
		this.uri = uri;
	}
	public String getUri() {
		return uri;
	}
}
