// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.util;

/**
 * Immutable list of cons cells. The empty list has a null head and a null tail.
 */
public class List {
	private static final List EMPTY = new List(null, null);

	public Object head;
	public List tail;

	public List(Object head, List tail) {
		this.head = head;
		this.tail = tail;
	}

	public static List nil() { return EMPTY; }
	public static List make(Object x) { return new List(x, EMPTY); }

	/** The list of the array's elements, in order. */
	public static List make(Object[] xs) {
		List l = EMPTY;
		for (int i = xs.length - 1; i >= 0; i--) { l = new List(xs[i], l); }
		return l;
	}

	public List prepend(Object x) { return new List(x, this); }
	public boolean isEmpty() { return tail == null; }
	public boolean nonEmpty() { return tail != null; }

	public int length() {
		int n = 0;
		for (List l = this; l.tail != null; l = l.tail) { n++; }
		return n;
	}

	/** Fills the given array if it is large enough, else a new one of the same element type. */
	public Object[] toArray(Object[] a) {
		int n = length();
		if (a.length < n) {
			a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), n);
		}
		int i = 0;
		for (List l = this; l.tail != null; l = l.tail) { a[i++] = l.head; }
		if (i < a.length) { a[i] = null; }
		return a;
	}
}
