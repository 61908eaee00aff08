package com.selnoto.bpms.connector.jdbc.core.types;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Base64;

/**
 * Simple wrapper class for Binary datatype. 
 *
 */
public class Binary {

	private byte[] bytes;
	private String base64String;
	
	/**
	 * Keeps the original Base64 text for toString and decodes it once here; bad Base64 text
	 * surfaces as an unchecked IllegalArgumentException.
	 */
	public Binary(String base64String) {
		this.base64String = base64String;
		bytes = Base64.getMimeDecoder().decode(base64String);
	}
	
	public byte[] getBytes() {
		return bytes;
	}
	
	public InputStream getInputStream() {
		return new ByteArrayInputStream(bytes);
	}

	public int length() {
		return bytes.length;
	}

	public String toString() {
		return this.base64String;
	}
}
