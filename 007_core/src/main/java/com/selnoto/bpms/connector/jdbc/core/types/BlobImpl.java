/*
 * Keeps the bytes that Binary yields for a base64 text and serves them through the read methods of
 * java.sql.Blob. The bytes are taken once, when the object is built. Every search and write method
 * throws SQLFeatureNotSupportedException.
 */
package com.selnoto.bpms.connector.jdbc.core.types;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;

/**
 * A read-only BLOB holding the bytes of an xsd:base64Binary text, bound with
 * PreparedStatement.setBlob.
 */
public class BlobImpl implements Blob {
	private byte[] bytes;

	public BlobImpl(String base64) {
		bytes = new Binary(base64).getBytes();
	}

	public long length() {
		return bytes.length;
	}

	/** pos is 1-based, as in JDBC. */
	public byte[] getBytes(long pos, int length) {
		// pos 1 maps to index 0, and the end is clamped to the array length. With 5 bytes, pos 3
		// and length 10 give from = 2 and end = min(5, 12) = 5, which is three bytes.
		int from = (int) pos - 1;
		return Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + length));
	}

	public InputStream getBinaryStream() {
		return new ByteArrayInputStream(bytes);
	}

	public InputStream getBinaryStream(long pos, long length) {
		// Same 1-based shift. The ByteArrayInputStream constructor itself caps the length at the
		// bytes left after the offset.
		return new ByteArrayInputStream(bytes, (int) pos - 1, (int) length);
	}

	public void free() {
		// Empties the content, so length reports 0 afterwards.
		bytes = new byte[0];
	}

	public long position(byte[] pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(Blob pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setBytes(long pos, byte[] value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setBytes(long pos, byte[] value, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
