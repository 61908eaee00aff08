package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.Messages;
import com.selnoto.bpms.connector.jdbc.core.validation.Issue;
import com.selnoto.bpms.connector.jdbc.core.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Rewrites SQL text that uses named markers of the form ?name? into plain positional ? markers.
 * Each name is matched case-insensitively against the supplied parameters. Markers inside string
 * constants, double-quoted identifiers and comments are copied unchanged. The getters reflect the
 * most recent parse call.
 */
public class ParameterParser {
    private char                stringConstant                = '\'';
    private String              delimitedIdentifier           = "\"";
    private String[]            singleLineCommentStarters     = new String[] { "--", "#" };
    private String[]            multiLineCommentStarters      = new String[] { "/*" };
    private String[]            multiLineCommentFinishers     = new String[] { "*/" };
    private String              parsedParameterSymbol         = "?";
    private char                parameterSymbol               = '?';

    private StringBuffer        parsedBuffer;
    private Parameters          parsedParameters;
    private ArrayList<Parameter> list;
    private Set<String>         parameterNames;
    
    // Lexemas
    private Lexema multilLineCommentPart;
    private Lexema singelLineCommentPart;
    private Lexema identifierPart;
    private Lexema stringConstantPart;
    private ParameterLexema parameterPart;
    
    /**
     * Example: "select * from t where a=?X? or b=?x?" with a parameter named "x" yields "select *
     * from t where a=? or b=?", two list entries for that parameter and the name set {"x"}.
     * Unknown names are all collected and thrown together after the whole text is scanned; the
     * parsed parameters then keep their previous value.
     */
    public void parse(String text, Parameters parameters) throws ValidationException {
        ValidationException ve = null;
        if (text == null) {
            ve = new ValidationException("Empty text");
            ve.addIssue(Issue.newInstance("i", Messages.getString("ParameterParser.7"), text));
            throw ve;
        }
        parsedBuffer = new StringBuffer();
        HashMap<String, Parameter> existedParams = new HashMap<String, Parameter>();
        list = new ArrayList<Parameter>();
        if (parameters != null && parameters.getParameters() != null) {
            Parameter[] params = parameters.getParameters();
            for (int i = 0; i < params.length; i++) {
                // Keys are lower-cased so lookup ignores case; when two supplied names differ only
                // by case, the later one wins.
                existedParams.put(params[i].getName().toLowerCase(), params[i]);
            }
        }
        parameterNames = new LinkedHashSet<String>();
        stringConstantPart = new Lexema(new String[] {String.valueOf(stringConstant)}, new String[] {String.valueOf(stringConstant)});
        identifierPart = new Lexema(new String[] {String.valueOf(delimitedIdentifier)}, new String[] {String.valueOf(delimitedIdentifier)});
        singelLineCommentPart = new Lexema(singleLineCommentStarters, new String[] {"\n", "\r"});
        multilLineCommentPart = new Lexema(multiLineCommentStarters, multiLineCommentFinishers);
        parameterPart = new ParameterLexema(parameterSymbol);
        Scanner scanner = new Scanner(text);
        // The parameter part is tried first. The other parts consume their whole span, so a ?name?
        // inside a string, quoted identifier or comment is never seen as a marker.
        Lexema[] parts = new Lexema[] {parameterPart, stringConstantPart, identifierPart, singelLineCommentPart,
                                       multilLineCommentPart};
        int partCount = parts.length;
        char current;
        int offset;
        Lexema activePart = null;
        // read() returns 0 at the end of the text, so a NUL character in the text also stops the
        // scan.
        while ((current = scanner.read()) != 0) {
            offset = scanner.getOffset();
            activePart = null;
            for (int i = 0; activePart == null && i < partCount; i++) {
                if (parts[i].check(scanner)) {
                    activePart = parts[i];
                }
            }
            if (activePart == null) {
                parsedBuffer.append(current);
                // Puts the scanner right after the copied character, whatever lookahead the failed
                // checks left behind.
                scanner.setPosition(offset + 1);
            } else if (activePart == parameterPart) {
                StringBuffer b = activePart.getPartText();
                String name = b.substring(1, b.length() - 1).toLowerCase();
                parsedBuffer.append(parsedParameterSymbol);
                Parameter param = existedParams.get(name);
                if (param != null) {
                        // One entry per occurrence, so the list stays aligned with the emitted ?
                        // markers; the name set keeps each name once, in first-use order.
                        list.add(param);
                        addParameterName(name);
                } else {
                    ve = (ve != null ? ve : new ValidationException(""));
                    Issue issue = Issue.newInstance("e", Messages.getString("ParameterParser.1", name), text);
                    // The issue spans the whole marker from its opening ?, and getLine() is
                    // zero-based, hence the + 1.
                    issue.setOffest(offset);
                    issue.setLength(b.length());
                    issue.setLine(scanner.getLine() + 1);
                    ve.addIssue(issue);
                }
            } else {
                parsedBuffer.append(activePart.getPartText());
            }
        }
        if (ve != null) {
            throw ve;
        }
        Parameter[] params = new Parameter[list.size()];
        params = list.toArray(params);
        parsedParameters = new Parameters(params);
    }

    private void addParameterName(String name) {
        parameterNames.add(name.toLowerCase());
    }
    
    public String getParsedText() {
        return parsedBuffer.toString();
    }

    public Parameters getParsedParameters() {
        return parsedParameters;
    }

    public Set<String> getParsedParametersNames() {
        return parameterNames;
    }

    
    /**
     * A span opened by any of begins and closed by any of ends, both kept in the part text. An
     * unclosed span runs to the end of the text and still counts as matched. A doubled quote
     * inside a string ends one constant and starts the next, so the text is copied unchanged
     * either way.
     */
    static class Lexema {
        private String[]      begins;
        private String[]      ends;
        protected StringBuffer buffer;
        protected boolean     ok = true;

        public Lexema() {
            buffer = new StringBuffer();
        }

        public Lexema(String[] begins, String[] ends) {
            this.begins = begins;
            this.ends = ends;
            buffer = new StringBuffer();
        }

        /**
         * Precondition: read() has been called at least once, since current() looks at the
         * character just read.
         */
        public boolean check(Scanner scanner) {
            char current = scanner.current();
            int pos = checkTokens(scanner, current, begins);
            if (pos != -1) {
                buffer.setLength(0);
                buffer.append(begins[pos]);
                while ((current = scanner.read()) != 0 && (pos = checkTokens(scanner, current, ends)) == -1) {
                    buffer.append(current);
                }
                if (pos != -1) {
                    buffer.append(ends[pos]);
                }
                return true;
            }
            return false;
        }

        /**
         * Returns the index of the first token that starts with current and whose remaining
         * characters follow, leaving the scanner after it. On a mismatch the lookahead is rewound
         * so the scanner stays just after current.
         */
        private int checkTokens(Scanner scanner, char current, String[] tokens) {
            int count = tokens.length;
            for (int i = 0; i < count; i++) {
                if (tokens[i].charAt(0) == current) {
                    int len = tokens[i].length();
                    int j = 1;
                    for (; j < len; j++) {
                        int before = scanner.getOffset();
                        char current1 = scanner.read();
                        if (current1 != tokens[i].charAt(j)) {
                            // at end of source the read did not advance
                            if (scanner.getOffset() == before) {
                                j--;
                            }
                            break;
                        }
                    }
                    if (j == len) {
                        return i;
                    }
                    for (; j != 0; j--) {
                        scanner.unread();
                    }
                }
            }
            return -1;
        }

        public StringBuffer getPartText() {
            return buffer;
        }

        public boolean isOk() {
            return ok;
        }
    }

    /**
     * Character reader over the text that keeps a zero-based line count; CR, LF and CRLF each
     * count as one line break.
     */
    static class Scanner {
        private String    source;
        private int       pos;
        private int       len;
        private int       line;

        public Scanner(String source) {
            this.source = source;
            len = source.length();
        }

        public char read() {
            if (pos < len) {
                char current = source.charAt(pos);
                if (current == '\r') {
                    line++;
                } else if (current == '\n') {
                    if (pos == 0 || source.charAt(pos - 1) != '\r') {
                        line++;
                    }
                }
                pos++;
                return current;
            }
            return 0;
        }

        public void unread() {
            if (pos > 0) {
                pos--;
                char current = source.charAt(pos);
                if (current == '\n') {
                    line--;
                } else if (current == '\r') {
                    if (pos == 0 || source.charAt(pos - 1) != '\n') {
                        line--;
                    }
                }
            }
        }

        public char current() {
            return source.charAt(pos - 1);
        }

        public int getLine() {
            return line;
        }

        /**
         * Offset of the character last returned by read().
         */
        public int getOffset() {
            return pos - 1;
        }

        public void setPosition(int position) {
            pos = position;
        }
    }

    /**
     * Matches ?name? where name begins with a Java identifier start and continues with identifier
     * parts. Anything else, such as a lone positional "?" or "?a b", is not a marker, and every
     * character read is unread.
     */
    static class ParameterLexema extends Lexema {
        private char parameterSymbol;

        ParameterLexema(char parameterSymbol) {
            this.parameterSymbol = parameterSymbol;
        }

        @Override
        public boolean check(Scanner scanner) {
            char current = scanner.current();
            char ch;
            int rollbackCount = 0;
            boolean result = false;
            try {
                if (current == this.parameterSymbol) {
                    buffer.setLength(0);
                    ch = scanner.read();
                    if (ch != 0) {
                        // read() does not advance at the end of the text, so only real reads are
                        // counted for rollback.
                        ++rollbackCount;
                    }
                    if (ch != 0 && Character.isJavaIdentifierStart(ch)) {
                        buffer.append(current);
                        buffer.append(ch);
                        while ((ch = scanner.read()) != 0) {
                            ++rollbackCount;
                            if (!Character.isJavaIdentifierPart(ch) || ch == this.parameterSymbol) {
                                break;
                            }
                            buffer.append(ch);
                        }
                        if (ch == this.parameterSymbol) {
                            result = true;
                            buffer.append(ch);
                            // A closed marker stays consumed; otherwise the finally block unreads
                            // everything that was read.
                            rollbackCount = 0;
                        }
                    }
                }
            } finally {
                for (int i = 0; i < rollbackCount; i++) {
                    scanner.unread();
                }
            }

            return result;
        }
    }
}
