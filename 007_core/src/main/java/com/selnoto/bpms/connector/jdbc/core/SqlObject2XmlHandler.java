/*
 * Turns single SQL values into text on an XML element chosen by a subclass, charging the produced
 * text to a limit checker the subclass also supplies. Values come in through the inherited
 * dispatch, which picks the handle overload by runtime type. Each handler sets the text of
 * getXmlElement() and returns without touching it when given null. Blobs and byte streams are
 * Base64-encoded with the MIME encoder, while clobs and readers are copied as plain text. Array,
 * byte[], Struct and unmatched types throw RuntimeException, and Ref and ResultSet values set no
 * text.
 */
package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.types.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Base64;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;

import org.apache.commons.io.IOUtils;

public abstract class SqlObject2XmlHandler extends SqlObjectHandler {

    /**
     * Package-visible shared Axiom factory for building OM nodes.
     */
    static final OMFactory FACTORY = OMAbstractFactory.getOMFactory();

    /**
     * Element whose text each handler replaces; handlers fetch it anew on every call rather than
     * caching it.
     */
    protected abstract OMElement getXmlElement();

    /**
     * Checker consulted for every value: the result of addString becomes the element text, and
     * addChars is charged before large values are read or encoded.
     */
    protected abstract LimitChecker getLimitChecker();

    /**
     * Narrows the inherited signature to one checked type: a JdbcConnectorException is rethrown as
     * SQLException carrying only its message, without the original as cause.
     */
    public void dispatch(Object obj) throws SQLException {
        try {
            super.dispatch(obj);
        } catch (JdbcConnectorException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public void handle(Array array) throws SQLException {
        throw new RuntimeException("Not implemented");
    }

    public void handle(BigDecimal bigDecimal_)
            throws SQLException {
        if (bigDecimal_ == null) return;
        getXmlElement().setText(
                getLimitChecker().addString(bigDecimal_.toString()));
    }

    /**
     * For a 10-byte blob the charge is 4 * ((10 + 2) / 3) = 16 characters, one Base64 quad for
     * each started three-byte group.
     */
    public void handle(Blob blob_) throws SQLException {
        if (blob_ == null) return;
        // The Base64 length of the raw bytes is charged before any encoding work, so a limit
        // failure happens before the blob is read.
        getLimitChecker().addChars(4 * ((blob_.length() + 2) / 3));
        ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        // The MIME encoder wraps its output into lines, and closing it writes the last partial
        // group and padding, so the text in output is complete only after close.
        OutputStream encoder = Base64.getMimeEncoder().wrap(output);
        try (InputStream blobStream = blob_.getBinaryStream()) {
            IOUtils.copy(blobStream, encoder);
            encoder.close();
        } catch (IOException e) {
            throw new SQLException("Can't encode BLOB to BASE64 :" + e.getMessage());
        }
        getXmlElement().setText(new String(output.toString()));
    }

    public void handle(Boolean boolean_)
            throws SQLException {
        if (boolean_ == null) return;
        getXmlElement().setText(
                getLimitChecker().addString(Utils.convertToString(boolean_)));
    }

    public void handle(Byte byte_) throws SQLException {
        if (byte_ == null) return;

        getXmlElement().setText(getLimitChecker().addString(byte_.toString()));
    }

    public void handle(byte[] bytes_)
            throws SQLException {
        throw new RuntimeException("Not implemented");
    }

    public void handle(Clob clob_) throws SQLException {
        if (clob_ == null) return;
        // The full length is charged before the text is fetched. getSubString counts from position
        // 1, so (1, length) returns the whole clob, which is set without passing through
        // addString.
        getLimitChecker().addChars(clob_.length());
        String clobValue = clob_.getSubString(1, (int) clob_.length());
        getXmlElement().setText(clobValue);
    }

    public void handle(Date date_) throws SQLException {
        if (date_ == null) return;
        getXmlElement().setText(
                getLimitChecker().addString(Utils.convertToString(date_)));
    }

    public void handle(Double double_) throws SQLException {
        if (double_ == null) return;
        getXmlElement().setText(
                getLimitChecker().addString(double_.toString()));
    }

    public void handle(Float float_) throws SQLException {
        if (float_ == null) return;
        getXmlElement().setText(
                getLimitChecker().addString(float_.toString()));
    }

    public void handle(InputStream inputStream_) throws SQLException {
        if (inputStream_ == null) return;
        ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        OutputStream encoder = Base64.getMimeEncoder().wrap(output);
        // Bytes are encoded chunk by chunk, and each chunk's Base64 size is charged as it is read:
        // a full 1023-byte read charges 4 * 1023 / 3 = 1364 characters.
        int byteBufSize = 1023;
        byte[] buf = new byte[byteBufSize];
        int readBytes = 0;
        try {
            while ((readBytes = inputStream_.read(buf)) != -1) {
                getLimitChecker().addChars(4 * readBytes / 3);
                // A full buffer is written as it is; a short read is copied into an array of
                // exactly that size, so bytes left over from the previous read are not encoded.
                if (readBytes == byteBufSize)
                    encoder.write(buf);
                else {
                    byte[] buf2 = new byte[readBytes];
                    System.arraycopy(buf, 0, buf2, 0, readBytes);
                    encoder.write(buf2);
                }
            }
            // Closing the encoder writes the final partial group and padding before the text is
            // taken from output.
            encoder.close();
        } catch (IOException e) {
            throw new SQLException("Can't encode binary to BASE64 :" + e.getMessage());
        }

        getXmlElement().setText(output.toString());
    }

    public void handle(Integer int_) throws SQLException {

        if (int_ == null) return;
        getXmlElement().setText(getLimitChecker().addString(int_.toString()));
    }

    public void handle(Long long_) throws SQLException {
        if (long_ == null) return;
        getXmlElement().setText(getLimitChecker().addString(long_.toString()));
    }

    public void handle(Ref ref_) throws SQLException {
        if (ref_ == null) return;
        //not implemented
    }

    public void handle(ResultSet resultSet_) throws SQLException {
        if (resultSet_ == null) return;
        //not implemented
    }

    public void handle(String string_) throws SQLException {
        if (string_ == null) return;

        getXmlElement().setText(getLimitChecker().addString(string_));
    }

    public void handle(Struct struct_) throws SQLException {
        throw new RuntimeException("Not implemented");
    }

    public void handle(Time time_) throws SQLException {

        if (time_ == null) return;
        getXmlElement().setText(
                getLimitChecker().addString(Utils.convertToString(time_)));
    }

    public void handle(Timestamp timestamp_) throws SQLException {

        if (timestamp_ == null) return;

        getXmlElement().setText(
                getLimitChecker().addString(Utils.convertToString(timestamp_)));
    }

    /**
     * dispatch reaches this for any value that none of its type tests matches, null included, so a
     * null passed to dispatch throws here instead of being skipped.
     */
    public void handleDefault(Object object_) throws SQLException {
        throw new RuntimeException("Not implemented");
    }

    /**
     * dispatch has no Reader branch, so this runs only through a direct call. Each read of up to
     * 256 chars is charged before it is appended, so reading stops partway if the checker throws.
     */
    protected void handle(Reader reader_) throws SQLException {
        if (reader_ == null) return;
        StringBuffer sb = new StringBuffer();

        int charBufSize = 256;
        char[] buf = new char[charBufSize];
        int readChars = 0;
        try {
            while ((readChars = reader_.read(buf)) != -1) {
                getLimitChecker().addChars(readChars);
                sb.append(buf, 0, readChars);
            }
        } catch (IOException e) {
            throw new SQLException("Can't read chars from Reader:" + e.getMessage());
        }

        getXmlElement().setText(sb.toString());
    }
}
