// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.bridge;

import java.util.Arrays;

import com.sun.tools.javac.v8.util.Position;

/**
 * Turns character offsets of one source text into v8 positions: 1-based line and column, a tab
 * advancing to the next column 8k+1, every other char counting 1; "\r\n", "\r" and "\n" each end a line.
 */
class LineMap {
	final CharSequence text;
	private final int[] starts;

	LineMap(CharSequence text) {
		this.text = text;
		int[] s = new int[16];
		int n = 0;
		s[n++] = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' || (c == '\r' && (i + 1 >= text.length() || text.charAt(i + 1) != '\n'))) {
				if (n == s.length) {
					s = Arrays.copyOf(s, n * 2);
				}
				s[n++] = i + 1;
			}
		}
		starts = Arrays.copyOf(s, n);
	}

	/** The v8 position of offset; 0 for a negative offset (no position). */
	int encode(long offset) {
		if (offset < 0) {
			return Position.NOPOS;
		}
		int off = (int) Math.min(offset, text.length());
		int line = Arrays.binarySearch(starts, off);
		if (line < 0) {
			line = -line - 2;
		}
		int col = 1;
		for (int i = starts[line]; i < off; i++) {
			col = text.charAt(i) == '\t' ? (col - 1) / 8 * 8 + 9 : col + 1;
		}
		return Position.make(line + 1, col);
	}
}
