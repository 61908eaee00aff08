// Stand-in for the maker's web framework error bean (org.selnoto.tempo.web.controller.ActionError): one
// error an action reports to its view, as a message-bundle code with its arguments and a fallback text.
package org.selnoto.tempo.web.controller;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public class ActionError implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final Object[] args;
    private final String message;

    public ActionError(String code, String message) {
        this(-1, null, code, null, message, null, null);
    }

    /** The callers pass -1 and nulls for the position, field and cause; only code, args and message are kept. */
    public ActionError(int index, String field, String code, Object[] args, String message, Object value, Throwable cause) {
        this.code = code;
        this.args = args;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The developer text: a message, a stack trace or null. */
    public String getMessage() {
        return message;
    }

    public static String getStackTrace(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public String toString() {
        return code + (message == null ? "" : ": " + message);
    }
}
