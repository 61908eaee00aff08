package com.selnoto.bpms.license;

import java.util.Base64;

/**
 * Decodes the licence signature; line breaks in it are skipped.
 */
public class Base64Coder {

    public static byte[] decode(String s) {
        return Base64.getMimeDecoder().decode(s);
    }
}
