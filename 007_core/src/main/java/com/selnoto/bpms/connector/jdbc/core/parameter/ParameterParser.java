package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.Messages;
import com.selnoto.bpms.connector.jdbc.core.validation.Issue;
import com.selnoto.bpms.connector.jdbc.core.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Custom parameters parser. Parse text and store parameters found in text. If
 * you give parameters used in xml query definition, it can check parameters
 * existence. Parser is not thread safe.
 * 
 * 
 */
public class ParameterParser {
	/**
	 * File scanner. Read data from source, detect line number and offset from
	 * source start.
	 * 
	 * 
	 */
	static class Scanner {
		/**
		 * Source.
		 */
		private String source;
		/**
		 * Offset of next char in source.
		 */
		private int pos;
		/**
		 * Length of source.
		 */
		private int len;
		/**
		 * Current line number.
		 */
		private int line;

		/**
		 * Source must be non-null. Position starts at 0 and the line counter at 0; parse adds 1
		 * when it reports a line.
		 */
		public Scanner(String source) {
			this.source = source;
			len = source.length();
		}

		/**
		 * Read next char from source and return it.
		 * 
		 * @return next char from source or '\0' symbol if it was end of source.
		 */
		public char read() {
			// At the end of the source, '\0' is returned and pos does not move. A NUL char inside
			// the text also looks like the end, so scanning stops there.
			if (pos < len) {
				char current = source.charAt(pos);

				// find end of line
				if (current == '\r')
					// \r is end of line
					line++;
				else if (current == '\n') {
					// A "\r\n" pair counts as one line break, on the '\r'. Example: reading
					// "a\r\nb" gives line 1 after '\r' and still 1 after '\n'.
					if (!(pos != 0 && source.charAt(pos - 1) == '\r'))
						// \n is end of line and previous char is not '\r'
						line++;
				}

				pos++;

				return current;
			}

			return '\0';
		}

		/**
		 * Unread last char from the source.
		 */
		public void unread() {
			if (pos > 0) {
				// Moves back one char and undoes the line count of that char. At the start of the
				// source it does nothing.
				pos--;

				char current = source.charAt(pos);
				// find end of line
				if (current == '\n')
					// \n is end of line. Correct line number.
					line--;
				else if (current == '\r') {
					if (!(pos != 0 && source.charAt(pos - 1) == '\n'))
						// \r is end of line and previous char is not '\n';
						// correct line number.
						line--;
				}

			}
		}

		/**
		 * Read previous char from source.
		 * 
		 * @return previous char from source.
		 */
		public char current() {
			// Needs at least one prior read(); with pos 0 charAt(-1) throws
			// StringIndexOutOfBoundsException.
			return source.charAt(pos - 1);
		}

		/**
		 * Get line number of current position.
		 * 
		 * @return line number.
		 */
		public int getLine() {
			return line;
		}

		/**
		 * Return offset of the last read char.
		 * 
		 * @return offset of the last read char from source start.
		 */
		public int getOffset() {
			// Gives -1 before the first read.
			return pos - 1;
		}
	}

	/**
	 * Base lexema class created for different type of text lexema. For example
	 * identifiers, constants, comments.
	 * 
	 * 
	 */
	static class Lexema {
		/**
		 * Array of start tokens.
		 */
		private String[] begins;
		/**
		 * Array of end tokens.
		 */
		private String[] ends;
		/**
		 * Lexema body buffer.
		 */
		protected StringBuffer buffer;
		/**
		 * Lexema state flag.
		 */
		protected boolean ok = true;

		/**
		 * Create new lexema.
		 */
		public Lexema() {
			buffer = new StringBuffer();
		}

		/**
		 * Create lexema with given begin and end tokens.
		 * 
		 * @param begins
		 *            start tokens.
		 * @param ends
		 *            end tokens.
		 */
		public Lexema(String[] begins, String[] ends) {
			this.begins = begins;
			this.ends = ends;
			this.buffer = new StringBuffer();
		}

		/**
		 * Check that text behind this lexema, using pushback reader rollback
		 * reader position and set state flag to proper value.
		 * 
		 * @param scanner
		 *            scanner used for reading source. Scanner can return
		 *            previous char only and check this instance validity.
		 * @return <code>true</code> if lexema match grammar and
		 *         <code>false</code> otherwise.
		 */
		public boolean check(Scanner scanner) {
			// The first char of a begin token has already been consumed by the caller's read(), so
			// matching starts from current().
			char current = scanner.current();

			// check begins token;
			int pos = checkTokens(scanner, current, begins);

			// if begin token found then we must find end token.
			if (pos != -1) {
				// store begin token
				buffer.setLength(0);
				// The buffer holds the full matched text, including the begin and end tokens, so
				// parse can copy it unchanged into the output.
				buffer.append(begins[pos]);

				// read chars while end token was not found.
				while (((current = scanner.read()) != '\0')
						&& (pos = checkTokens(scanner, current, ends)) == -1) {
					buffer.append(current);
				}

				// If the text ends before an end token, pos is still -1 and the lexema runs to the
				// end of the source without a closer. Example: "'abc" yields "'abc".
				if (pos != -1)
					// end token was found, add it end finish
					// lexema.
					buffer.append(ends[pos]);

				// An unterminated lexema still counts as matched; ok is never cleared here.
				return true;
			}

			// no any begin token was found. Initial char was not start of
			// lexema
			return false;
		}

		/**
		 * Read characters and compare with token from array. If no any token
		 * was found than return current read position in scanner to start
		 * position.
		 * 
		 * @param scanner
		 *            text scanner.
		 * @param current
		 *            current char in scanner.
		 * @param tokens
		 *            array of tokens to compare tokens with.
		 * @return index of equals token or -1 if none of tokens was equals.
		 */
		private int checkTokens(Scanner scanner, char current, String[] tokens) {

			// tokens must be non-null, so check() only works on lexemas built with the two-array
			// constructor.
			int count = tokens.length;
			for (int i = 0; i < count; i++) {
				// check begin token
				if (tokens[i].charAt(0) == current) {
					// check begin token. Read char from array while will not
					// have difference.
					int len = tokens[i].length();
					int j;
					// Each further token char is read from the scanner. j counts the reads that
					// advanced, including the one that mismatched, so the rollback below unreads
					// exactly j chars.
					for (j = 1; j < len; j++) {
						int before = scanner.getOffset();
						char current1 = scanner.read();
						if (current1 != tokens[i].charAt(j)) {
							// at end of source the read did not advance
							if (scanner.getOffset() == before)
								j--;
							break;
						}
					}

					// compare token chars
					if (j == len)
						// we check all token chars.
						return i;
					else {
						// after current position we have difference, roll back
						// scanner position to start
						for (; j != 0; j--)
							scanner.unread();
					}
				}
			}

			// With no match, the scanner is left where it was on entry. On a match it sits after
			// the token's last char.
			return -1;
		}

		/**
		 * Get lexema body.
		 * 
		 * @return lexema body.
		 */
		public StringBuffer getPartText() {
			return buffer;
		}

		/**
		 * Return state of lexema.
		 * 
		 * @return <code>true</code> if lexema was OK and <code>false</code> in
		 *         other case.
		 */
		public boolean isOk() {
			return ok;
		}

	}

	/**
	 * Lexema built for parse parameter identifiers. Parameter identifier must
	 * starts with {@link ParameterParser#parameterSymbol} symbol, continue
	 * with java identifier and end with same symbol. Parser
	 * process only correct java identifiers but it can be simple extended to
	 * process all characters instead of valid Java identifiers only. Second
	 * case may be useful is parameter is used as part of SQL commands. For
	 * example, table name is given as parameter and not contains parameter
	 * symbols in it ("?"), because parser will think that that parameter
	 * opening but not closing.
	 * 
	 * 
	 */
	static class ParameterLexema extends Lexema {
		/**
		 * Define symbol used as borders of parameter.
		 */
		private char parameterSymbol;

		/**
		 * Create new parser lexema.
		 * 
		 * @param parameterSymbol
		 *            parameter symbol.
		 */
		ParameterLexema(char parameterSymbol) {
			// begins and ends stay null; that is allowed because this class overrides check() and
			// never calls checkTokens().
			this.parameterSymbol = parameterSymbol;
		}

		/**
		 * Process lexema.
		 */
		@Override
		public boolean check(Scanner scanner) {
			char current = scanner.current();
			boolean result = false;
			// Counts chars read past the opening symbol, so a failed match puts the scanner back
			// right after it. The other lexemas, or the plain copy in parse, then handle that
			// text.
			int rollbackCount = 0;

			try {
				// check first symbol;
				if (current == parameterSymbol) {
					// create beginning of parameter
					buffer.setLength(0);

					// check second symbol
					char ch = scanner.read();
					// A '\0' at the end does not advance the scanner, so it is not counted for
					// rollback.
					if (ch != '\0')
						// char can be parsed, it may be necessary to rollback
						// scanner
						rollbackCount++;

					// check that it was end of file
					if (ch != '\0') {
						// check that second symbol can be part of java
						// identifier.

						if (Character.isJavaIdentifierStart(ch)) {
							// store beginning of parameter
							buffer.append(current);
							// An empty name ("??") never gets here, because '?' cannot start a
							// Java identifier.
							buffer.append(ch);

							// continue reading identifier symbol.
							while (true) {
								ch = scanner.read();
								if (ch != '\0')
									// char can be parsed, it may be necessary
									// to rollback scanner.
									rollbackCount++;

								// '\0' counts as identifier part, so end of
								// source must be checked explicitly
								if (Character.isJavaIdentifierPart(ch)
										&& ch != parameterSymbol && ch != '\0') {
									buffer.append(ch);
								} else {
									break;
								}
							}

							// Any other terminator (space, end of text, punctuation) fails the
							// match and rolls back. Example: "?a b" reads 'a' and ' ', unreads 2,
							// and '?' is copied as plain text.
							if (ch == parameterSymbol) {
								// we found parameter
								result = true;
								// add last symbol to parameter
								buffer.append(ch);
								// symbol checked, not rollback is required
								rollbackCount = 0;
							}
						}

					}
				}
			} finally {
				// rollback only parsed chars.
				for (int i = 0; i < rollbackCount; i++)
					scanner.unread();

			}

			return result;
		}
	}

	/**
	 * Define what symbol can be used for define string constants.
	 */
	private char stringConstant = '\'';

	/**
	 * Define what symbol can be used for delimited identifiers.
	 */
	private String delimitedIdentifier = "\"";

	/**
	 * Define what symbol can start single line comment.
	 */
	private String[] singleLineCommentStarters = { "--", "#" };

	/**
	 * Define what symbol can start multi line comment.
	 */
	private String[] multiLineCommentStarters = { "/*" };

	/**
	 * Define what symbol can finish multi line comment.
	 */
	private String[] multiLineCommentFinishers = { "*/" };

	/**
	 * Define parameter symbol in the result text.
	 * 
	 * As example: "the query amount is ?amount?" after parse and with default
	 * settings it will be: "the query amount is ?"
	 */
	private String parsedParameterSymbol = "?";

	/**
	 * Define symbol used as borders of parameter.
	 */
	private char parameterSymbol = '?';

	/**
	 * Parsed text.
	 */
	private StringBuffer parsedBuffer;

	/**
	 * Parsed parameters.
	 */
	private Parameters parsedParameters;

	/**
	 * Temporary buffer for gather parsed parameters;
	 */
	private ArrayList<Parameter> list;

	/**
	 * Name of parsed parameters. It used for check statement parameter-value
	 * existence/usage.
	 */
	private Set<String> parameterNames;

	/**
	 * Multi line comment lexema.
	 */
	private Lexema multilLineCommentPart;

	/**
	 * Single line lexema.
	 */
	private Lexema singelLineCommentPart;

	/**
	 * Delimited identifier lexema.
	 */
	private Lexema identifierPart;

	/**
	 * String constant lexema.
	 */
	private Lexema stringConstantPart;

	/**
	 * Parameter identifier lexema.
	 */
	private ParameterLexema parameterPart;

	/**
	 * Parse given String, find all parameters in it and all parameters to map.
	 * Check if parameter present in parameters listing than to it map, also
	 * write message about validation.
	 * 
	 * @param text
	 *            text to parse.
	 * @param parameters
	 *            list for check if parameter present in it.
	 * @exception ValidationException
	 *                if validation failed.
	 */
	public void parse(String text, Parameters parameters)
			throws ValidationException {
		// Unknown names are collected into one exception, so a single run reports every bad
		// parameter. It is thrown only after the whole text is scanned.
		ValidationException ve = null;

		// check initial data
		if (text == null) {
			// Only null is rejected; an empty string parses to empty text and zero parameters.
			ve = new ValidationException("Empty text");
			ve.addIssue(Issue.newInstance("i", Messages
					.getString("ParameterParser.7"), text));
			throw ve;
		}

		// initialize a lots of stuff for parsing.
		parsedBuffer = new StringBuffer();
		// Keys are lowercased, so lookup ignores case. If two definitions differ only by case, the
		// later one wins.
		HashMap<String, Parameter> existedParams = new HashMap<String, Parameter>();
		list = new ArrayList<Parameter>();

		if ((parameters != null) && (parameters.getParameters() != null)) {
			Parameter[] params = parameters.getParameters();
			for (int i = 0; i < params.length; i++) {
				// store parameters names in lower case letters
				existedParams.put(params[i].getName().toLowerCase(), params[i]);
			}
		}

		// initialize parameter names hash for check used parameters if some
		// parameter definition given.
		parameterNames = new LinkedHashSet<String>();
		// The lexemas are rebuilt on every call from the current delimiter settings.
		stringConstantPart = new Lexema(new String[] { String
				.valueOf(stringConstant) },
				new String[] { String.valueOf(stringConstant) });
		identifierPart = new Lexema(new String[] { String
				.valueOf(delimitedIdentifier) },
				new String[] { String.valueOf(delimitedIdentifier) });
		// A single-line comment ends at '\n' or '\r', and that line-end char is kept in the copied
		// text.
		singelLineCommentPart = new Lexema(singleLineCommentStarters,
				new String[] { "\n", "\r" });
		multilLineCommentPart = new Lexema(multiLineCommentStarters,
				multiLineCommentFinishers);
		parameterPart = new ParameterLexema(parameterSymbol);

		// start parsing
		Scanner scanner = new Scanner(text);

		// Each lexema starts with a different char, so at most one can match at a position; the
		// first match wins.
		Lexema[] parts = new Lexema[] { parameterPart, stringConstantPart,
				identifierPart, singelLineCommentPart, multilLineCommentPart };
		// Must equal parts.length.
		int partCount = 5;

		char current;
		Lexema activePart = null;
		while ((current = scanner.read()) != '\0') {
			// Offset of the lexema's first char, taken before check() moves the scanner forward.
			int offset = scanner.getOffset();

			activePart = null;
			for (int i = 0; (activePart == null) && (i < partCount); i++) {
				if (parts[i].check(scanner))
					activePart = parts[i];
			}

			// A failed check() rewinds the scanner, so only this one char is copied and scanning
			// resumes at the next.
			if (activePart == null) {
				// it was no any "enhanced" lexema found at current position
				parsedBuffer.append(current);
				continue;
			}

			// Example: "?Amount?" gives the name "amount". The placeholder is written to the
			// output even when the name is unknown.
			if (activePart == parameterPart) {
				// we found parameter, check it validity.
				StringBuffer b = activePart.getPartText();
				// store only parameter name without border symbols "?"
				String name = b.substring(1, b.length() - 1).toLowerCase();

				// store symbol used to mark parameter used in statement.
				parsedBuffer.append(parsedParameterSymbol);

				// One list entry per occurrence, so a name used twice binds twice, in text order.
				// parameterNames keeps each name once, in order of first use.
				Parameter param = existedParams.get(name);
				if (param != null) {
					// we found such parameter in map.
					list.add(param);
					addParameterName(name);
				} else {
					// no such parameter in paramsMap
					if (ve == null)
						ve = new ValidationException("");

					// let user know that he make a mistake, and give him place
					// where mistake was done.
					Issue ourIssue = Issue.newInstance("e", Messages
							.getString("ParameterParser.1", name), text);
					// The issue covers the whole "?name?" token. The line is 1-based, and a name
					// cannot span a line break, so the end line equals the start line.
					ourIssue.setOffest(offset);
					ourIssue.setLength(b.length());
					ourIssue.setLine(scanner.getLine() + 1);

					ve.addIssue(ourIssue);
				}

			} else {
				// we found some lexema block, store it
				parsedBuffer.append(activePart.getPartText());
			}
		}

		// lexema is parsed, check it state.
		if (ve != null)
			throw ve;

		// Only reached when no issue was found; if parse throws, parsedParameters keeps its
		// earlier value.
		Parameter[] params = new Parameter[list.size()];
		params = list.toArray(params);
		parsedParameters = new Parameters(params);
	}

	/**
	 * Add given parameter name to parsed parameter's names.
	 * 
	 * @param name
	 *            parameter name.
	 */
	private void addParameterName(String name) {
		this.parameterNames.add(name.toLowerCase());
	}

	/**
	 * Get parsed text.
	 * 
	 * @return parsed text.
	 */
	public String getParsedText() {
		// Valid only after parse has been called; before that parsedBuffer is unset.
		return parsedBuffer.toString();
	}

	/**
	 * Get parsed Parameters.
	 * 
	 * @return parsed Parameters.
	 */
	public Parameters getParsedParameters() {
		return parsedParameters;
	}

	/**
	 * Get parsed parameter names.
	 * 
	 * @return parsed parameter names hash. Returned hash can be empty but in no
	 *         case returned {@link java.util.Set} can't be <code>null</code>.
	 */
	public Set<String> getParsedParametersNames() {
		// Filled by parse with lowercased names in order of first use.
		return parameterNames;
	}
}
