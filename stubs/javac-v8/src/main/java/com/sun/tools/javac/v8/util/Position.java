// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.util;

/**
 * A position is the line shifted left by 10 bits plus the column (both 1-based; tabs stop every 8 columns).
 */
public class Position {
	public static final int LINESHIFT = 10;
	public static final int COLUMNMASK = (1 << LINESHIFT) - 1;
	public static final int NOPOS = 0;

	private Position() {
	}

	public static int line(int pos) { return pos >>> LINESHIFT; }
	public static int column(int pos) { return pos & COLUMNMASK; }

	/** Columns above 1023 are clamped. */
	public static int make(int line, int col) { return (line << LINESHIFT) + Math.min(col, COLUMNMASK); }
}
