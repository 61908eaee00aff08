/*
 * Keeps a string and serves it through the read methods of java.sql.Clob. Substring and position
 * work on 1-based positions as JDBC expects, and the search accepts either a string or another
 * Clob. Every write method throws SQLFeatureNotSupportedException.
 */
package com.selnoto.bpms.connector.jdbc.core.types;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A read-only CLOB holding a text, bound with PreparedStatement.setClob.
 */
public class ClobImpl implements Clob {
	private String text;

	public ClobImpl(String text) {
		this.text = text;
	}

	public long length() {
		return text.length();
	}

	/** pos is 1-based, as in JDBC. */
	public String getSubString(long pos, int length) {
		// Clamped at the end of the text: for "hello", pos 2 and length 10 give from = 1 and end =
		// min(5, 11) = 5, which returns "ello".
		int from = (int) pos - 1;
		return text.substring(from, Math.min(text.length(), from + length));
	}

	public Reader getCharacterStream() {
		return new StringReader(text);
	}

	public Reader getCharacterStream(long pos, long length) {
		// The long length is cast to int and passed to getSubString, so the same clamping applies.
		return new StringReader(getSubString(pos, (int) length));
	}

	public InputStream getAsciiStream() {
		// Characters outside US-ASCII become the replacement byte, because String.getBytes
		// replaces unmappable characters.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
	}

	public long position(String searchstr, long start) {
		// Positions are 1-based both in and out. In "abcabc", position("c", 4) searches from index
		// 3, finds index 5 and returns 6. No match returns -1.
		int idx = text.indexOf(searchstr, (int) start - 1);
		return idx < 0 ? -1 : idx + 1;
	}

	public void free() {
		// Empties the text, so length becomes 0.
		text = "";
	}

	public long position(Clob searchstr, long start) throws SQLException {
		// Reads the other CLOB's whole text from position 1, then searches for it as a string.
		return position(searchstr.getSubString(1, (int) searchstr.length()), start);
	}

	public int setString(long pos, String str) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public OutputStream setAsciiStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public Writer setCharacterStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
