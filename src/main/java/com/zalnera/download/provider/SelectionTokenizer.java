/*
 * Turns a selection string into integer token codes, one at a time. The constructor reads the
 * first token, so currentToken is valid at once. Each advance skips spaces, reads the next token
 * into token and moves offset past it. Callers alternate currentToken and advance until they see
 * 9.
 */
package com.zalnera.download.provider;

import java.util.Set;

/**
 * Splits a selection into the tokens Helpers.validateSelection reads: 1 "(", 2 ")", 3 AND/OR,
 * 4 column name, 5 comparison operator, 6 quoted string, 7 IS, 8 NULL, 9 end. A column that is
 * not acceptable, or any other text, throws IllegalArgumentException.
 */
public class SelectionTokenizer {
	private final String selection;
	private final Set<String> acceptableColumns;
	private int offset = 0;
	private int token;

	public SelectionTokenizer(String selection, Set<String> acceptableColumns) {
		this.selection = selection;
		this.acceptableColumns = acceptableColumns;
		advance();
	}

	public int currentToken() {
		return token;
	}

	public void advance() {
		int length = selection.length();
		// Only the space character is skipped; a tab ends up as an illegal character.
		while (offset < length && selection.charAt(offset) == ' ') {
			offset++;
		}
		// At the end, each further advance gives 9 again.
		if (offset == length) {
			token = 9;
			return;
		}
		char c = selection.charAt(offset);
		if (c == '(' || c == ')') {
			offset++;
			token = c == '(' ? 1 : 2;
		} else if (c == '\'') {
			// a quote inside the string is written twice
			offset++;
			while (true) {
				if (offset >= length) {
					throw new IllegalArgumentException("unterminated string");
				}
				// For 'a''b' the doubled quote is stepped over, and the scan stops at the last
				// quote.
				if (selection.charAt(offset++) == '\'') {
					if (offset < length && selection.charAt(offset) == '\'') {
						offset++;
					} else {
						break;
					}
				}
			}
			token = 6;
		} else if ("=<>!".indexOf(c) >= 0) {
			int start = offset;
			// Operator characters are taken as one run, so "a=!b" yields "=!" and throws.
			while (offset < length && "=<>!".indexOf(selection.charAt(offset)) >= 0) {
				offset++;
			}
			String op = selection.substring(start, offset);
			if (!op.equals("=") && !op.equals("==") && !op.equals("<>") && !op.equals("!=") && !op.equals("<")
					&& !op.equals("<=") && !op.equals(">") && !op.equals(">=")) {
				throw new IllegalArgumentException("illegal operator " + op);
			}
			token = 5;
		} else if (Character.isLetter(c) || c == '_') {
			int start = offset;
			while (offset < length && (Character.isLetterOrDigit(selection.charAt(offset)) || selection.charAt(offset) == '_')) {
				offset++;
			}
			String word = selection.substring(start, offset);
			if (word.equalsIgnoreCase("AND") || word.equalsIgnoreCase("OR")) {
				token = 3;
			} else if (word.equalsIgnoreCase("IS")) {
				token = 7;
			} else if (word.equalsIgnoreCase("NULL")) {
				token = 8;
			} else if (acceptableColumns != null && acceptableColumns.contains(word)) {
				token = 4;
			} else {
				throw new IllegalArgumentException("unrecognized column or keyword " + word);
			}
		} else {
			throw new IllegalArgumentException("illegal character " + c);
		}
	}
}
