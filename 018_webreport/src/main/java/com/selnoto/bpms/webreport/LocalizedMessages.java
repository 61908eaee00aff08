package com.selnoto.bpms.webreport;

import java.text.MessageFormat;

/** Texts with numbered arguments: __("Deploy: {0} Path: {1}", id, path); a text without arguments comes back as it is. */
public class LocalizedMessages {

    public static String __(String pattern, Object... args) {
        return args.length == 0 ? pattern : MessageFormat.format(pattern, args);
    }
}
