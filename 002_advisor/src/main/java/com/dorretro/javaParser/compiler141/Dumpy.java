/*
 * Prints a javac syntax tree as an indented text dump, one line per node, to a PrintStream
 * (standard error by default). The class is a tree visitor. printTree writes the node's header
 * line, raises the margin, dispatches to the matching visit method and then lowers the margin
 * again. Each visit method prints its node's own data and passes child nodes, lists and symbols
 * back through printTree, printList and printSymb. The shared lmargin therefore tracks nesting
 * depth. While a compilation unit is being visited, its end-position table lets headers show
 * source ranges.
 */
package com.dorretro.javaParser.compiler141;

import com.sun.tools.javac.v8.code.Flags;
import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.tree.Pretty;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.tree.TreeInfo;
import com.sun.tools.javac.v8.util.Convert;
import com.sun.tools.javac.v8.util.Hashtable;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Name;
import com.sun.tools.javac.v8.util.Position;

import java.io.PrintStream;
import java.io.PrintWriter;

public final class Dumpy extends Tree.Visitor implements Flags {

    /**
     * Number of spaces each nesting level adds to the margin.
     */
    private int width = 4;

    private PrintStream out;
    /**
     * Current indent in spaces; printTree keeps it balanced by pairing indent with undent around
     * each child visit.
     */
    private int lmargin;

    /**
     * End positions keyed by tree node; set only while a TopLevel is being visited, null
     * otherwise.
     */
    private Hashtable ends;
    private Pretty pretty;
    /**
     * Wraps the same stream as out; Pretty writes here, so it is flushed after each use to keep
     * its text in order with text printed directly.
     */
    private PrintWriter prettyOut;

    public Dumpy(String comment) {
        this(comment, System.err);
    }

    public Dumpy(String comment, PrintStream out) {
        super();
        this.out = out;
        prettyOut = new PrintWriter(out);
        pretty = new Pretty(prettyOut, false);
        // The header is printed as soon as the object is built, even if dump is never called.
        print("+++++ " + comment + " Tree Dump:");
        println();
    }

    /**
     * The trailing newline closes the last line, because every node starts with a newline but none
     * ends with one.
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
     * Called right after println so the next node line starts at its nesting depth.
     */
    void align() {
        for (int i = 0; i < lmargin; i++) {
            out.print(" ");
        }
    }

    void indent() {
        lmargin = lmargin + width;
    }

    void undent() {
        lmargin = lmargin - width;
    }

    public void print(String s) {
        // All text, including names and symbols, goes through Convert.escapeUnicode before
        // reaching out.
        out.print(Convert.escapeUnicode(s));
    }

    public void println() {
        out.println();
    }


    public void printTree(Tree tree) {
        printTree(null, tree);
    }

    public void printTree(String s, Tree tree) {
        if (tree != null) {
            println();
            align();
            if (s != null) {
                print(s);
                print(" ");
            }
            printLC(tree);
            // The visitor's output sits one level deeper; undent restores the margin so that the
            // next sibling lines up with this node.
            indent();
            tree.accept(this);
            undent();
        }
    }

    public void printList(List trees) {
        printList(null, trees);
    }

    /**
     * Elements get the label plus their index, such as "args[0]" and "args[1]"; a null label gives
     * "[0]". A null or empty list prints nothing. Each head is cast to Tree.
     */
    public void printList(String s, List trees) {
        int i = 0;
        while (trees != null && trees.nonEmpty()) {
            printTree((s == null ? "" : s) + "[" + i + "]", (Tree) trees.head);
            i++;
            trees = trees.tail;
        }
    }

    public void printName(Name name) {
        if (name != null) {
            print(name.toString());
        }
    }

    public void printSymb(Symbol sym) {
        printSymb(null, sym);
    }

    /**
     * The symbol goes on its own line at the current margin, shown as its runtime class short name
     * followed by its toJava form.
     */
    public void printSymb(String s, Symbol sym) {
        if (sym != null) {
            println();
            align();
            if (s != null) {
                print(s);
                print(" ");
            }
            indent();
            print(getSubClassName(sym) + " " + sym.toJava() + " ");
            undent();
        }
    }

    /**
     * Produces the optional synthetic marker, then the flag names, then a separating space.
     */
    public static String getFlags(long flags) {
        // 0x10000 marks compiler-generated (synthetic) members
        return ((flags & SYNTHETIC) != 0L ? "/*synthetic*/ " : "") + TreeInfo.flagNames(flags) + " ";
    }

    /**
     * A range is shown only when the end table has an entry for this node; otherwise only the
     * start position is shown.
     */
    public void printLC(Tree tree) {
        String lc = null;
        if (ends != null) {
            Integer ii = (Integer) ends.get(tree);
            if (ii != null) {
                lc = makeLC(tree.pos, ii.intValue());
            }
        }
        if (lc == null) {
            lc = makeLC(tree.pos);
        }
        print("[" + getSubClassName(tree) + ":" + lc + "] ");
    }

    public String makeLC(int pos) {
        return Position.line(pos) + "," + Position.column(pos);
    }

    /**
     * Same line gives "3,5...12"; different lines give "3,5...7,2", repeating the full line,column
     * for the end.
     */
    public String makeLC(int from, int to) {
        if (Position.line(from) == Position.line(to)) {
            return makeLC(from) + "..." + Position.column(to);
        } else {
            return makeLC(from) + "..." + makeLC(to);
        }
    }

    /**
     * Cuts everything up to the first '$', so the nested class Tree$Ident becomes "#Ident#". A
     * name without '$' stays fully qualified, for example "#java.lang.String#".
     */
    public String getSubClassName(Object o) {
        String n = o.getClass().getName();
        int i = n.indexOf("$");
        if (i >= 0) {
            n = n.substring(i + 1);
        }
        return "#" + n + "#";
    }

    //****************************************************************************
    // visitors

    public void visitTopLevel(Tree.TopLevel tree) {
        // The end table is installed for this unit only and cleared afterwards, so later dumps of
        // detached subtrees fall back to start positions.
        ends = tree.endPositions;
        printName(tree.sourcefile);
        printTree("pid   ", tree.pid);
        printSymb("packge", tree.packge);
        printList("defs  ", tree.defs);
        ends = null;
    }

    public void visitImport(Tree.Import tree) {
        printTree("qualid", tree.qualid);
    }

    public void visitClassDef(Tree.ClassDef tree) {
        // Flags and name go on the node's header line, ahead of the nested child lines.
        print(getFlags(tree.flags) + ""+tree.name);
        printSymb("===>>       ", tree.sym);
        printTree("extending   ", tree.extending);
        printList("implementing", tree.implementing);
        printList("defs        ", tree.defs);
    }

    public void visitMethodDef(Tree.MethodDef tree) {
        print(getFlags(tree.flags) + ""+tree.name);
        printSymb("===>>  ", tree.sym);
        printTree("restype", tree.restype);
        printList("params ", tree.params);
        printList("thrown ", tree.thrown);
        printTree("body   ", tree.body);
    }

    public void visitVarDef(Tree.VarDef tree) {
        print(getFlags(tree.flags) + ""+tree.name);
        printSymb("===>>  ", tree.sym);
        printTree("vartype", tree.vartype);
        printTree("init   ", tree.init);
    }

    /**
     * An empty statement has no fields, so only its header line appears.
     */
    public void visitSkip(Tree.Skip tree) {
    }

    public void visitBlock(Tree.Block tree) {
        print(getFlags(tree.flags) + "{}");
        // Statements are listed without a label, so they appear as "[0]", "[1]" and so on.
        printList(tree.stats);
    }

    public void visitDoLoop(Tree.DoLoop tree) {
        printTree("cond", tree.cond);
        printTree("body", tree.body);
    }

    public void visitWhileLoop(Tree.WhileLoop tree) {
        printTree("cond", tree.cond);
        printTree("body", tree.body);
    }

    public void visitForLoop(Tree.ForLoop tree) {
        printList("init", tree.init);
        printTree("cond", tree.cond);
        printList("step", tree.step);
        printTree("body", tree.body);
    }

    public void visitLabelled(Tree.Labelled tree) {
        printName(tree.label);
        printTree("body", tree.body);
    }

    public void visitSwitch(Tree.Switch tree) {
        printTree("selector", tree.selector);
        printList("cases   ", tree.cases);
    }

    public void visitCase(Tree.Case tree) {
        printTree("cpat ", tree.pat);
        printList("stats", tree.stats);
    }

    public void visitSynchronized(Tree.Synchronized tree) {
        printTree("lock", tree.lock);
        printTree("body", tree.body);
    }

    public void visitTry(Tree.Try tree) {
        printTree("body     ", tree.body);
        printList("catchers ", tree.catchers);
        printTree("finalizer", tree.finalizer);
    }

    public void visitCatch(Tree.Catch tree) {
        printTree("param", tree.param);
        printTree("body ", tree.body);
    }

    public void visitConditional(Tree.Conditional tree) {
        printTree("cond     ", tree.cond);
        printTree("truepart ", tree.truepart);
        printTree("falsepart", tree.falsepart);
    }

    public void visitIf(Tree.If tree) {
        printTree("cond    ", tree.cond);
        printTree("thenpart", tree.thenpart);
        printTree("elsepart", tree.elsepart);
    }

    public void visitExec(Tree.Exec tree) {
        printTree("expr", tree.expr);
    }

    public void visitBreak(Tree.Break tree) {
        printName(tree.label);
    }

    public void visitContinue(Tree.Continue tree) {
        printName(tree.label);
    }

    public void visitReturn(Tree.Return tree) {
        printTree("expr", tree.expr);
    }

    public void visitThrow(Tree.Throw tree) {
        printTree("expr", tree.expr);
    }

    public void visitAssert(Tree.Assert tree) {
        printTree("cond  ", tree.cond);
        printTree("detail", tree.detail);
    }

    public void visitApply(Tree.Apply tree) {
        printTree("meth", tree.meth);
        printList("args", tree.args);
    }

    public void visitNewClass(Tree.NewClass tree) {
        printSymb("constr===>>", tree.constructor);
        printTree("encl       ", tree.encl);
        printTree("clazz      ", tree.clazz);
        printList("args       ", tree.args);
        printTree("def        ", tree.def);
    }

    public void visitNewArray(Tree.NewArray tree) {
        printTree("elemtype", tree.elemtype);
        printList("dims    ", tree.dims);
        printList("elems   ", tree.elems);
    }

    public void visitParens(Tree.Parens tree) {
        printTree("expr", tree.expr);
    }

    public void visitAssign(Tree.Assign tree) {
        printTree("lhs", tree.lhs);
        printTree("rhs", tree.rhs);
    }

    public void visitAssignop(Tree.Assignop tree) {
        // assignment operator tags lie 17 above their plain operator tags
        print(pretty.operatorName(tree.tag - Tree.ASGOffset));
        printTree("lhs", tree.lhs);
        printTree("rhs", tree.rhs);
    }

    public void visitUnary(Tree.Unary tree) {
        // The operator symbol is looked up from the node's tag and printed on the header line.
        print(pretty.operatorName(tree.tag));
        printTree("arg", tree.arg);
    }

    public void visitBinary(Tree.Binary tree) {
        print(pretty.operatorName(tree.tag));
        printTree("lhs", tree.lhs);
        printTree("rhs", tree.rhs);
    }

    public void visitTypeCast(Tree.TypeCast tree) {
        printTree("expr ", tree.expr);
        printTree("clazz", tree.clazz);
    }

    public void visitTypeTest(Tree.TypeTest tree) {
        printTree("expr ", tree.expr);
        printTree("clazz", tree.clazz);
    }

    public void visitIndexed(Tree.Indexed tree) {
        printTree("indexed", tree.indexed);
        printTree("index  ", tree.index);
    }

    public void visitSelect(Tree.Select tree) {
        printName(tree.name);
        printSymb("===>>   ", tree.sym);
        printTree("selected", tree.selected);
    }

    public void visitIdent(Tree.Ident tree) {
        printName(tree.name);
        printSymb("===>>", tree.sym);
    }

    public void visitLiteral(Tree.Literal tree) {
        // Literal formatting is left to Pretty; the flush pushes its buffered text out before
        // Dumpy prints anything more to out.
        pretty.visitLiteral(tree);
        prettyOut.flush();
    }

    public void visitTypeIdent(Tree.TypeIdent tree) {
        pretty.visitTypeIdent(tree);
        prettyOut.flush();
    }

    public void visitTypeArray(Tree.TypeArray tree) {
        printTree("elemtype", tree.elemtype);
    }

    public void visitErroneous(Tree.Erroneous tree) {
        print("(ERROR)");
    }

    /**
     * Fallback for node kinds without their own visit method; prints the node's toString.
     */
    public void visitTree(Tree tree) {
        print("(UNKNOWN: " + tree + ")");
    }

}
