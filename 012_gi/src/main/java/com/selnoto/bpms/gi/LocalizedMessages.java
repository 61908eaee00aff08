package com.selnoto.bpms.gi;

import java.text.MessageFormat;

/** Log texts with numbered arguments: __("Deploy: {0} Path: {1}", id, path). */
public class LocalizedMessages {

    public static String __(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }
}
