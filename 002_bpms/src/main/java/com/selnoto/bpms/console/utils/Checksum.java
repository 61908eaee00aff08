/*
 * Computes the 16-byte MD5 digest of a byte array, with a new MessageDigest per call, so the
 * static method shares no state.
 */
package com.selnoto.bpms.console.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Checksum {

    /** The MD5 digest of the data. */
    public static byte[] checksum(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
