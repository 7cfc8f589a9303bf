// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.code;

import java.io.File;

import com.sun.tools.javac.v8.util.Name;

/**
 * A named entity of the program: package, class, method, variable or operator.
 */
public class Symbol {
	public Name name;
	public Symbol owner;
	public Type type;
	/** Set by the compiler: declared inside a method or initialiser. */
	public boolean local;
	/** Set by the compiler: false for a package or class that was not found. */
	public boolean exists = true;

	public Symbol(Name name) { this.name = name; }

	/** The name with its enclosing package and classes, '$' before each nested class name. */
	public Name flatName() { return fullName(); }

	/** The name with its enclosing package and classes, '.' before each nested class name. */
	public Name fullName() { return name; }
	public boolean isLocal() { return local; }
	public boolean exists() { return exists; }
	public String toString() { return name.toString(); }
	public String toJava() { return toString(); }

	public static class TypeSymbol extends Symbol {
		public TypeSymbol(Name name) { super(name); }
	}

	public static class PackageSymbol extends TypeSymbol {
		public Name fullname;

		public PackageSymbol(Name name) { super(name); }
		public Name fullName() { return fullname; }
		public String toString() { return fullname.toString(); }
	}

	public static class ClassSymbol extends TypeSymbol {
		public Name fullname;
		public Name flatname;
		/** The source or class file the class was read from. */
		public File classfile;

		public ClassSymbol(Name name) { super(name); }
		public Name fullName() { return fullname; }
		public Name flatName() { return flatname; }
		public String toString() { return fullname.toString(); }
	}

	public static class VarSymbol extends Symbol {
		public VarSymbol(Name name) { super(name); }
	}

	public static class MethodSymbol extends Symbol {
		public MethodSymbol(Name name) { super(name); }

		/** Name and parameter types, e.g. "m(int,java.lang.String)". */
		public String toString() {
			StringBuffer buf = new StringBuffer(name.toString()).append('(');
			if (type != null) {
				for (com.sun.tools.javac.v8.util.List l = type.argtypes(); l.nonEmpty(); l = l.tail) {
					buf.append(l.head).append(l.tail.nonEmpty() ? "," : "");
				}
			}
			return buf.append(')').toString();
		}
	}

	/** Its name is the operator, e.g. "+". */
	public static class OperatorSymbol extends MethodSymbol {
		public OperatorSymbol(Name name) { super(name); }
		public String toString() { return name.toString(); }
	}
}
