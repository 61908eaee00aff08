package com.selnoto.bpms.connector.jdbc.core.types;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import sun.misc.BASE64Decoder;

/**
 * Simple wrapper class for Binary datatype. 
 *
 */
public class Binary {

	private byte[] bytes;
	private String base64String;
	
	/**
	 * Keeps the original Base64 text for toString and decodes it once here; a decoder IOException
	 * surfaces as an unchecked RuntimeException.
	 */
	public Binary(String base64String) {
		this.base64String = base64String;
		BASE64Decoder decoder = new BASE64Decoder();
		try {
			bytes = decoder.decodeBuffer(base64String);
		} catch (IOException e) {
			throw new RuntimeException("BASE64 decode error", e);
		}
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
