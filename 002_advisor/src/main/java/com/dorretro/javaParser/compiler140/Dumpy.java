/*
 * Prints a compiler syntax tree as indented text, one node per line, to a PrintStream that
 * defaults to System.err. printTree writes a header with the label, node class and source
 * position, raises the margin by width, and lets the tree visit this object; the matching _case
 * method then prints the node's own name or flags and recurses into its children through
 * printTree, printList, printSymb and printType, so each nesting level sits width spaces further
 * right. While a TopLevel node is being visited, its end-position table lets headers show a
 * start...end range instead of a single position.
 */
package com.dorretro.javaParser.compiler140;

import com.sun.tools.javac.v8.code.Flags;
import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.code.Type;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.tree.TreeInfo;
import com.sun.tools.javac.v8.util.Convert;
import com.sun.tools.javac.v8.util.Hashtable;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Name;
import com.sun.tools.javac.v8.util.Position;

import java.io.PrintStream;

/**
 * dump abstract syntax tree
 */
public final class Dumpy extends Tree.Visitor implements Flags {

  PrintStream out;

  public Dumpy(String comment) {
    this(comment, System.err);
  }

  /**
   * The header line is printed here, so constructing a Dumpy already writes output even if dump is
   * never called.
   */
  public Dumpy(String comment, PrintStream out) {
    this.out = out;
    print("+++++ " + comment + " Tree Dump:");
    println();
  }

  /**
   * Each list element gets its index as label, such as "[0]" and "[1]"; the final println ends the
   * last node's line.
   */
  public void dump(List list) {
    printList(list);
    println();
  }

  public void dump(Tree tree) {
    printTree(tree);
    println();
  }

/**
 * Number of character positions to indent inside nested trees
 * increase value here to make tree dumps more readable.
 */
  public int width = 4;

  /**
   * Left margin, used by align() for proper indentation of nested
   * constructs.
   */
  int                        lmargin = 0;

  /**
   * Maps trees to end positions; it is non-null only while a TopLevel is being visited, and
   * printLC falls back to the start position when it is null or has no entry for a tree.
   */
  Hashtable                  ends;

  /**
   * Align to proper indenting position.
   */
  void align() {
    for (int i = 0; i < lmargin; i++) {
      out.print(" ");
    }
  }

  /**
   * Increase left margin by indentation width.
   */
  void indent() {
    lmargin = lmargin + width;
  }

  /**
   * Decrease left margin by indentation width.
   */
  void undent() {
    lmargin = lmargin - width;
  }

  public void print(String v) {
    out.print(Convert.escapeUnicode(v));
  }

  public void println() {
    out.println();
  }

  public void printTree(Tree t) {
    printTree("", t);
  }

  /**
   * A null tree prints nothing. Each node starts on a fresh line at the current margin, and the
   * indent/undent pair around visit must stay balanced or every later node is printed at the wrong
   * depth.
   */
  public void printTree(String indent, Tree t) {
    if (t != null) {
      println();
      align();
      print(indent);
      print(" ");
      printLC(t);
      indent();
      t.visit(this);
      undent();
    }
  }

  public void printList(List list) {
    printList("", list);
  }

  public void printList(String indent, List list) {
    // A null list is treated as empty; labels get the index appended, so the second argument of a
    // call is labelled "args         [1]".
    for (int i = 0; list != null && list.nonEmpty(); list = list.tail, i++) {
      printTree(indent + "[" + i + "]", (Tree) list.head);
    }
  }

  public void printName(Name n) {
    if (n != null) {
      print(n.toString());
    }
  }

  public void printSymb(Symbol s) {
    printSymb("", s);
  }

  /**
   * Prints the symbol's subclass name, its Java form and its owner on a new line at the current
   * margin; a null symbol prints nothing.
   */
  public void printSymb(String indent, Symbol s) {
    if (s != null) {
      println();
      align();
      print(indent);
      print(" ");
      indent();
      print(getSubClassName(s) + " " + s.toJava() + " owner=" + s.owner);
      undent();
    }
  }

  public void printType(Type t) {
    printType("", t);
  }

  /**
   * Same layout as printSymb, without an owner.
   */
  public void printType(String indent, Type t) {
    if (t != null) {
      println();
      align();
      print(indent);
      print(" ");
      indent();
      print(getSubClassName(t) + " " + t.toJava() + " ");
      undent();
    }
  }

  public static String getFlags(int flags) {
    return ((((flags & SYNTHETIC) != 0) ? "/*synthetic*/ " : "") + TreeInfo.flagNames(flags) + " ");
  }

  /**
   * An end position is used only when the table exists and has an entry for this exact tree.
   */
  public void printLC(Tree t) {
    String lc = null;
    if (ends != null) {
      Integer n = (Integer) ends.get(t);
      if (n != null) {
        lc = makeLC(t.pos, n.intValue());
      }
    }
    if (lc == null) {
      lc = makeLC(t.pos);
    }
    print("[" + getSubClassName(t) + ":" + lc + "] ");
  }

  public String makeLC(int pos) {
    return Position.line(pos) + "," + Position.column(pos);
  }

  public String makeLC(int pos1, int pos2) {
    String rc;
    if (Position.line(pos1) == Position.line(pos2)) {
      rc = makeLC(pos1) + "..." + Position.column(pos2);
    }
    else {
      rc = makeLC(pos1) + "..." + makeLC(pos2);
    }
    return rc;
  }

  public String getSubClassName(Object o) {
    // Keeps what follows the first "$" of the class name, so the nested class Tree$Ident prints as
    // "#Ident#"; a top-level class keeps its fully qualified name.
    String e = o.getClass().getName();
    int p = e.indexOf("$");
    if (p >= 0) {
      e = e.substring(p + 1);
    }
    return "#" + e + "#";
  }

  public void _case(Tree.TopLevel tree) {
    // The table belongs to this compilation unit only and is cleared once its defs are printed, so
    // nodes outside it show single positions.
    ends = tree.endPositions;
    printName(tree.sourcefile);
    printTree("pid          ", tree.pid);
    printSymb("packge-SYM   ", tree.packge);
    printList("defs      ", tree.defs);
    ends = null;
  }

  public void _case(Tree.Import tree) {
    printTree("qualid       ", tree.qualid);
  }

  public void _case(Tree.ClassDef tree) {
    print(getFlags(tree.flags) + tree.name);
    printSymb("==SYM        ", tree.sym);
    printType("==TYPE       ", tree.type);
    printTree("extending    ", tree.extending);
    printList("implementing ", tree.implementing);
    printList("defs      ", tree.defs);
  }

  public void _case(Tree.MethodDef tree) {
    print(getFlags(tree.flags) + tree.name);
    printSymb("==SYM        ", tree.sym);
    printType("==TYPE       ", tree.type);
    printTree("restype      ", tree.restype);
    printList("params       ", tree.params);
    printList("thrown       ", tree.thrown);
    printTree("body         ", tree.body);
  }

  public void _case(Tree.VarDef tree) {
    print(getFlags(tree.flags) + tree.name);
    printSymb("==SYM        ", tree.sym);
    printTree("vartype      ", tree.vartype);
    printTree("init         ", tree.init);
  }

  /**
   * A Skip node has no fields to print beyond its header.
   */
  public void _case(Tree.Skip tree) {
  }

  public void _case(Tree.Block tree) {
    // Blocks have no name, so "{}" follows the flags to mark them.
    print(getFlags(tree.flags) + "{}");
    printList("statements", tree.stats);
  }

  public void _case(Tree.DoLoop tree) {
    printTree("cond         ", tree.cond);
    printTree("body         ", tree.body);
  }

  public void _case(Tree.WhileLoop tree) {
    printTree("cond         ", tree.cond);
    printTree("body         ", tree.body);
  }

  public void _case(Tree.ForLoop tree) {
    printList("init         ", tree.init);
    printTree("cond         ", tree.cond);
    printList("step         ", tree.step);
    printTree("body         ", tree.body);
  }

  public void _case(Tree.Labelled tree) {
    printName(tree.label);
    printTree("body         ", tree.body);
  }

  public void _case(Tree.Switch tree) {
    printTree("selector     ", tree.selector);
    printList("cases        ", tree.cases);
  }

  public void _case(Tree.Case tree) {
    printTree("cpat         ", tree.pat);
    printList("stats        ", tree.stats);
  }

  public void _case(Tree.Synchronized tree) {
    printTree("lock         ", tree.lock);
    printTree("body         ", tree.body);
  }

  public void _case(Tree.Try tree) {
    printTree("body         ", tree.body);
    printList("catchers     ", tree.catchers);
    printTree("finalizer    ", tree.finalizer);
  }

  public void _case(Tree.Catch tree) {
    printTree("param        ", tree.param);
    printTree("body         ", tree.body);
  }

  public void _case(Tree.Conditional tree) {
    printTree("cond         ", tree.cond);
    printTree("truepart     ", tree.truepart);
    printTree("falsepart    ", tree.falsepart);
  }

  public void _case(Tree.If tree) {
    printTree("cond         ", tree.cond);
    printTree("thenpart     ", tree.thenpart);
    printTree("elsepart     ", tree.elsepart);
  }

  public void _case(Tree.Exec tree) {
    printTree("expr         ", tree.expr);
  }

  public void _case(Tree.Break tree) {
    printName(tree.label);
  }

  public void _case(Tree.Continue tree) {
    printName(tree.label);
  }

  public void _case(Tree.Return tree) {
    printTree("expr         ", tree.expr);
  }

  public void _case(Tree.Throw tree) {
    printTree("expr         ", tree.expr);
  }

  public void _case(Tree.Assert tree) {
    printTree("cond         ", tree.cond);
    printTree("detail       ", tree.detail);
  }

  public void _case(Tree.Apply tree) {
    printTree("meth         ", tree.meth);
    printList("args         ", tree.args);
  }

  public void _case(Tree.NewClass tree) {
    printSymb("constr-SYM   ", tree.constructor);
    printTree("encl         ", tree.encl);
    printTree("clazz        ", tree.clazz);
    printList("args         ", tree.args);
    printTree("def          ", tree.def);
  }

  public void _case(Tree.NewArray tree) {
    printTree("elemtype     ", tree.elemtype);
    printList("dims         ", tree.dims);
    printList("elems        ", tree.elems);
  }

  public void _case(Tree.Parens tree) {
    printTree("expr         ", tree.expr);
  }

  public void _case(Tree.Assign tree) {
    printTree("lhs          ", tree.lhs);
    printTree("rhs          ", tree.rhs);
  }

  public void _case(Tree.Assignop tree) {
    // assignment operator tags lie 17 above their plain operator tags
    printName(TreeInfo.operatorName(tree.tag - Tree.ASGOffset));
    printTree("lhs          ", tree.lhs);
    printTree("rhs          ", tree.rhs);
  }

  public void _case(Tree.Operation tree) {
    // The tag alone identifies the operator; the operands follow as an indexed args list.
    printName(TreeInfo.operatorName(tree.tag));
    printList("args         ", tree.args);
  }

  public void _case(Tree.TypeCast tree) {
    printTree("expr         ", tree.expr);
    printTree("clazz        ", tree.clazz);
  }

  public void _case(Tree.TypeTest tree) {
    printTree("expr         ", tree.expr);
    printTree("clazz        ", tree.clazz);
  }

  public void _case(Tree.Indexed tree) {
    printTree("indexed      ", tree.indexed);
    printTree("index        ", tree.index);
  }

  public void _case(Tree.Select tree) {
    printName(tree.name);
    printSymb("==SYM        ", tree.sym);
    printType("==TYPE       ", tree.type);
    printTree("selected     ", tree.selected);
  }

  public void _case(Tree.Ident tree) {
    printName(tree.name);
    printSymb("==SYM        ", tree.sym);
    printType("==TYPE       ", tree.type);
  }

  public void _case(Tree.Literal tree) {
    // Each literal is printed in source form by its type tag: a long 5 shows as 5L, a char literal
    // is held as a number and printed as a quoted character, a CLASS-tagged value is printed as a
    // quoted string, and any other tag goes through String.valueOf, which prints null as "null".
    switch (tree.typetag) {
      case TypeTags.LONG:
        print(tree.value.toString() + "L");
        break;
      case TypeTags.FLOAT:
        print(tree.value.toString() + "F");
        break;
      case TypeTags.CHAR:
        print("'" +
            Convert.quote(String.valueOf(
                (char) ((Number) tree.value).intValue())) +
            "'");
        break;
      case TypeTags.INT:
      case TypeTags.DOUBLE: // fall through
        print(tree.value.toString());
        break;
      case TypeTags.CLASS:
        print("\"" + Convert.quote((String) tree.value) + "\"");
        break;
      default:
        print(String.valueOf(tree.value));
    }
  }

  public void _case(Tree.TypeIdent tree) {
    // Primitive type names are looked up by tag in Type.typeOfTag rather than read from the node
    // itself.
    printName(Type.typeOfTag[tree.typetag].tsym.name);
  }

  public void _case(Tree.TypeArray tree) {
    printTree("elemtype     ", tree.elemtype);
  }

  public void _case(Tree.Erroneous tree) {
    print("(ERROR)");
  }

  /**
   * Catch-all for tree kinds without their own case, printed using the node's toString.
   */
  public void _case(Tree tree) {
    print("(UNKNOWN: " + tree + ")");
  }
}
