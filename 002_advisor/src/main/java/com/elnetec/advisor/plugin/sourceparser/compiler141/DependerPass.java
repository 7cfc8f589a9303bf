/*
 * Walks a list of syntax trees and reports files, classes, methods, initializer blocks and fields
 * to a ParserEventHandler as nested begin/end events. The visit methods keep the enclosing file,
 * class, method-or-block and variable in the curr* fields. Each visit saves the old values on
 * entry and restores them on exit, so nested and local classes see their own context and the outer
 * one comes back afterwards. Helper methods derive names and signature IDs from symbols, and fall
 * back to generated "UNRESOLVED-n" IDs when a symbol is missing. Source spans are built either
 * cheaply from tree positions or by asking a per-file SpanDoctor to match expected tokens in the
 * file. run() starts the walk over the tree list, and subclasses extend the visits with their own
 * events.
 */
package com.elnetec.advisor.plugin.sourceparser.compiler141;

import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.code.Symbol.ClassSymbol;
import com.sun.tools.javac.v8.code.Symbol.MethodSymbol;
import com.sun.tools.javac.v8.code.Type;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.tree.Tree.Block;
import com.sun.tools.javac.v8.tree.Tree.Catch;
import com.sun.tools.javac.v8.tree.Tree.ClassDef;
import com.sun.tools.javac.v8.tree.Tree.MethodDef;
import com.sun.tools.javac.v8.tree.Tree.TopLevel;
import com.sun.tools.javac.v8.tree.Tree.VarDef;
import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Name;
import com.sun.tools.javac.v8.util.Position;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ParserException;
import com.dorretro.javaParser.ProgressKeeper;
import com.dorretro.javaParser.Span;
import com.dorretro.javaParser.SpanDoctor;
import com.dorretro.javaParser.Token;
import com.dorretro.javaParser.compiler141.ProgressKeeperHolder;
import com.dorretro.javaParser.compiler141.UnifiedVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

abstract class DependerPass extends UnifiedVisitor implements Runnable {
  protected ParserEventHandler depender;
  protected Examiner           examiner;
  protected ProgressKeeper     progressKeeper;
  protected List               trees;
  /**
   * When true, spans are made straight from tree positions and no SpanDoctor may be used;
   * getSpanDoctor throws an Error in that mode.
   */
  protected boolean            fastSpans;

  /**
   * Built lazily by getSpanDoctor for the current file; visitTopLevel clears it, so each file gets
   * its own doctor.
   */
  protected SpanDoctor         spanDoctor;
  protected TopLevel           currTopLevel;
  protected String             currFileName;
  protected String             currPackName;
  protected ClassDef           currClassDef;
  protected String             currFlatName, currFullClassName, currClassName;
  /**
   * The MethodDef or initializer Block being visited, or null at class level; isInitializer
   * depends on it being null to tell initializer blocks from ordinary blocks.
   */
  protected Tree               currMethodOrBlockDef;
  protected String             currMethodOrBlockName;
  protected VarDef             currVarDef;
  protected String             currVarName;

  /**
   * True only while visitMethodDefSubs walks the parameter list, so visitVarDef overrides can tell
   * parameters from other variables.
   */
  protected boolean            varDefsAreParams;
  protected boolean            varDefsAreCatches;

  /**
   * Keeps each initializer Block's generated name, so asking again for the same block gives the
   * same name.
   */
  protected HashMap            initializerBlockNameMap = new HashMap();
  /**
   * Next initializer number within the current class; visitClassDef resets it to 0 and restores
   * the outer value afterwards, so initializers are numbered per class.
   */
  protected int                initializerSerial;

  public DependerPass(ParserEventHandler depender, Examiner examiner, Object context, Object trees, boolean fastSpans) {
    this.depender = depender;
    this.examiner = examiner;
    this.progressKeeper = ProgressKeeperHolder.ProgressKeeperInstance((Context)context);
    this.trees = (List)trees;
    this.fastSpans = fastSpans;
  }

  public void run() {
    visitOneList(trees);
  }

  /**
   * The public, private and protected bits are tested in that order and the first set one wins; no
   * bit gives 0. For example flags 0x9 (public static) give 1.
   */
  protected int toAccessType(long flags) {
    int accessType = 0;
    if ((flags&1L) != 0)
      accessType = 1;
    else if ((flags&2L) != 0)
      accessType = 2;
    else if ((flags&4L) != 0)
      accessType = 4;
    return accessType;
  }

  /**
   * For an empty symbol name, as with anonymous classes, takes the flat name after the first '$',
   * so 'p.Outer$1' gives '1'. With no symbol it falls back to getID, which is null for any tree
   * but a Block or null.
   */
  protected String name(Tree tree, Symbol sym) {
    String result = null;
    if (sym == null)
      result = getID(tree);
    else {
      result = sym.name.toString();
      if (result.length() == 0) {
        int ds = sym.flatName().toString().indexOf('$');
        assert ds >= 0;
        result = sym.flatName().toString().substring(ds + 1);
      }
    }
    return result;
  }

  protected String flatName(Tree tree, Symbol sym) {
    String result = null;
    if (sym == null)
      result = getID(tree);
    else
      result = sym.flatName().toString();
    return result;
  }

  /**
   * Unlike the two-argument form, a missing symbol yields a fresh UNRESOLVED ID instead of
   * possibly null, so getTypeString always gets a string.
   */
  private String flatName(Symbol sym) {
    String result = null;
    if (sym == null)
      result = randomID();
    else
      result = sym.flatName().toString();
    return result;
  }

  /**
   * Rebuilds the name from the flat name with '$' turned into '.' when the full name is empty, or
   * has no dot while the flat name has one; an empty full name with flat name 'p.Outer$1' becomes
   * 'p.Outer.1'.
   */
  protected String fullName(Symbol sym) {
    String result = null;
    if (sym == null)
      result = randomID();
    else {
      result = sym.fullName().toString();
      boolean fullNameIsMissingPackageAndOuterClass = result.indexOf('.') < 0 && sym.flatName().toString().indexOf('.') >= 0;
      if (result.length() == 0 || fullNameIsMissingPackageAndOuterClass)
        result = sym.flatName().toString().replace('$', '.');
    }
    return result;
  }

  protected String fullName(Tree tree, Symbol sym) {
    String result = null;
    if (sym == null)
      result = getID(tree);
    else
      result = fullName(sym);
    return result;
  }

  /**
   * A Block yields '<class>-initializer-<n>', e.g. 'Foo-initializer-0'; any other non-null tree
   * yields null, which callers take as no ID.
   */
  protected String getID(Tree tree) {
    if (tree == null)
      return randomID();

    if (tree instanceof Block)
      return currClassName + "-" + fullInitializerName((Block)tree);

    return null;
  }

  /** Next number handed out by randomID. Shared by both passes, so no two generated IDs are equal. */
  private static int unresolvedSerial;

  protected String randomID() {
    // unresolvedSerial counts up across both passes, so no two calls return the same ID.
    return "UNRESOLVED-" + (unresolvedSerial++);
  }

  protected String fullClassName(ClassDef tree) {
    return fullName(tree, tree.sym);
  }

  protected String fullMethodName(MethodDef tree) {
    return tree.name.toString();
  }

  /**
   * Names are handed out in visiting order: the first new block of a class gets 'initializer-0',
   * the next 'initializer-1'.
   */
  protected String fullInitializerName(Block tree) {
    String result = (String)initializerBlockNameMap.get(tree);
    if (result == null) {
      result = "initializer-" + initializerSerial++;
      initializerBlockNameMap.put(tree, result);
    }
    return result;
  }

  protected String fullVarName(VarDef tree) {
    return tree.name.toString();
  }

  /**
   * When name gives an empty string, the part after the last '.' of the full name is used, so
   * 'p.Outer.1' gives '1'.
   */
  protected String className(ClassDef tree) {
    String result = name(tree, tree.sym);
    if (result != null && result.length() == 0) {
      if (tree.sym == null)
        result = getID(tree);
      else {
        result = fullName(tree, tree.sym);
        int dot = result.lastIndexOf('.');
        if (dot >= 0)
          result = result.substring(dot + 1);
      }
    }
    return result;
  }

  /**
   * Needs a resolved symbol owned by a class symbol and flag 0x10000 clear; anything else is
   * walked without field events.
   */
  protected boolean isClassField(VarDef tree) {
    return (tree.flags&0x10000L) == 0L && tree.sym != null && tree.sym.owner instanceof ClassSymbol;
  }

  protected boolean isAnonymousClass(ClassDef tree) {
    return tree != null && tree.sym != null && tree.sym.name != null && tree.sym.name.toString().length() == 0;
  }

  // inside an anonymous class, methods carrying flag 0x20000000 are not in the source;
  // elsewhere, members sharing the position of the current class are not in the source
  protected boolean isNotInSource(Tree tree) {
    if (isAnonymousClass(currClassDef))
      return tree instanceof MethodDef && (((MethodDef)tree).flags&0x20000000L) != 0L;
    return tree != currClassDef && tree != null && currClassDef != null && tree.pos == currClassDef.pos;
  }

  protected boolean isConstructor(MethodDef tree) {
    return tree.sym != null && isConstructor(tree.sym.name);
  }

  protected boolean isConstructor(Name name) {
    return name.toString().equals("<init>");
  }

  /**
   * A block counts as an initializer only at class level, with no enclosing method, block or
   * variable, and only if it has at least one statement; an empty one is walked as a plain block.
   */
  protected boolean isInitializer(Block tree) {
    return currMethodOrBlockDef == null && currVarDef == null && tree.stats != null && tree.stats.head != null;
  }

  protected static String getPackageFromSymbol(ClassSymbol cs) {
    return getPackageFromFlatName(cs.flatName().toString());
  }

  /**
   * Everything before the last dot: 'java.util.Map$Entry' gives 'java.util', and a name without a
   * dot gives ''.
   */
  protected static String getPackageFromFlatName(String flatName) {
    int lastDotIndex = flatName.lastIndexOf(".");
    return (lastDotIndex == -1) ? "" : flatName.substring(0, lastDotIndex);
  }

  /**
   * Outside fast mode, a failed match is reported to the examiner and null returned; with no
   * expected token, null is returned.
   */
  protected Span getSpan(int pos, String expectedToken) {
    Span span = null;
    if (fastSpans)
      span = makeFastSpan(pos);
    else if (expectedToken != null)
      try {
        span = getSpanDoctor().getSpan(Position.line(pos), Position.column(pos), expectedToken);
      }
      catch (ParserException tp) {
        tp.report(examiner);
      }
    return span;
  }

  /**
   * Tries the expected token behind each ordering of the modifier words from the flags, longest
   * orderings first, and stops at the first match. Only the last failure is reported, and only
   * when nothing matched.
   */
  protected Span getFlaggedSpan(int pos, long flags, String expectedToken) {
    Span span = null;
    if (fastSpans)
      span = makeFastSpan(pos);
    else if (expectedToken != null) {
      ParserException lastTP = null;
      Iterator i = permutations(getFlagNameList(flags)).iterator();
      while (i.hasNext() && span == null) {
        String perm = (String)i.next();
        try {
          span = getSpanDoctor().getSpan(Position.line(pos), Position.column(pos), perm + " " + expectedToken);
        }
        catch (ParserException tp) {
          lastTP = tp;
        }
      }
      if (span == null && lastTP != null)
        lastTP.report(examiner);
    }
    return span;
  }

  // the flags carry no source order, so permutations of the flag tokens are tried until one matches the input file
  private ArrayList getFlagNameList(long flags) {
    ArrayList flagNameList = new ArrayList();
    if ((flags&1L) != 0L)
      flagNameList.add("public");
    if ((flags&2L) != 0L)
      flagNameList.add("private");
    if ((flags&4L) != 0L)
      flagNameList.add("protected");
    if ((flags&8L) != 0L)
      flagNameList.add("static");
    if ((flags&0x10L) != 0L)
      flagNameList.add("final");
    if ((flags&0x20L) != 0L)
      flagNameList.add("synchronized");
    if ((flags&0x40L) != 0L)
      flagNameList.add("volatile");
    if ((flags&0x80L) != 0L)
      flagNameList.add("transient");
    if ((flags&0x100L) != 0L)
      flagNameList.add("native");
    if ((flags&0x400L) != 0L)
      flagNameList.add("abstract");
    return flagNameList;
  }

  /**
   * Collects orderings of every length from names.size() down to 0; for [public, static] it yields
   * 'public static ', 'static public ', 'public ', 'static ', then ''. The count grows factorially
   * with the number of flags.
   */
  private ArrayList permutations(ArrayList names) {
    ArrayList perms = new ArrayList();
    for (int i = names.size(); i >= 0; i--)
      perms.addAll(permutations(names, i));
    return perms;
  }

  /**
   * Each name is put in front of every ordering of n-1 names taken from the rest; an empty name
   * list or n below 1 ends the recursion with the single empty string.
   */
  private ArrayList permutations(ArrayList names, int n) {
    ArrayList perms = new ArrayList();

    if (names.size() == 0 || n < 1) {
      perms.add("");
      return perms;
    }

    Iterator i = names.iterator();
    while (i.hasNext()) {
      String s1 = (String)i.next();
      ArrayList sub = new ArrayList(names);
      sub.remove(s1);
      Iterator j = permutations(sub, n - 1).iterator();
      while (j.hasNext()) {
        String s2 = (String)j.next();
        perms.add(s1 + " " + s2);
      }
    }
    return perms;
  }

  protected Span makeFastSpan(int position) {
    return new Span(currFileName, Position.line(position), Position.column(position));
  }

  /**
   * Like getSpan, but failures are dropped silently, and without an expected token it returns null
   * even in fast mode.
   */
  protected Span getSpanOrNull(int position, String expectedToken) {
    Span span = null;
    if (expectedToken != null)
      if (fastSpans)
        span = makeFastSpan(position);
      else
        try {
          span = getSpanDoctor().getSpan(Position.line(position), Position.column(position), expectedToken);
        }
        catch (ParserException tp) {
          // ignored: no span is found and null is returned
        }
    return span;
  }

  protected Span getSpan(Tree tree, String expectedToken) {
    return getSpan(tree.pos, expectedToken);
  }

  /**
   * The doctor is cached for the current file until visitTopLevel resets it; its corrector changes
   * only tokens of type 752 or 753.
   */
  protected SpanDoctor getSpanDoctor() {
    if (fastSpans)
      throw new Error("Internal Error: SpanDoctor needed with fastSpans enabled: illegal combination");

    if (spanDoctor == null) {
      if (currTopLevel == null || currTopLevel.sourcefile == null)
        throw new ParserException("spanDoctor required while no file.", currTopLevel.sourcefile.toString());
      spanDoctor = new SpanDoctor(8, currTopLevel.sourcefile.toString(), new SpanDoctor.BugCorrector() {
        public void correctForCompilerBug(Token t) {
          if (t.type == 752 || t.type == 753)
            t.to.column = t.from.column + t.value.length(); // recompute the end column from the token text
        }
      });
    }
    return spanDoctor;
  }

  /**
   * Reports progress, sets up the per-file state and wraps the walk in beginFile/endFile,
   * restoring the previous state afterwards; a file with no package clause gets package ''.
   */
  public void visitTopLevel(TopLevel tree) {
    progressKeeper.progress(tree.sourcefile.toString());
    SpanDoctor oldDoc = spanDoctor;
    TopLevel oldTopLevel = currTopLevel;
    String oldFileName = currFileName;
    String oldPackName = currPackName;
    spanDoctor = null;
    currTopLevel = tree;
    currFileName = tree.sourcefile.toString();
    currPackName = tree.pid == null ? "" : tree.packge.fullName().toString();
    depender.beginFile(currFileName, currPackName);
    visitTopLevelSubs(tree);
    depender.endFile();
    currTopLevel = oldTopLevel;
    currFileName = oldFileName;
    currPackName = oldPackName;
    spanDoctor = oldDoc;
  }

  /**
   * Besides the class names, the method, variable and initializer-counter context is saved and
   * cleared, so a class declared inside a method starts at class level and isInitializer sees no
   * enclosing method.
   */
  public void visitClassDef(ClassDef tree) {
    String oldFlatName = currFlatName;
    String oldFullName = currFullClassName;
    String oldName = currClassName;
    ClassDef oldDef = currClassDef;
    Tree oldMeth = currMethodOrBlockDef;
    String oldMethName = currMethodOrBlockName;
    VarDef oldVarDef = currVarDef;
    String oldVarName = currVarName;
    int oldSerial = initializerSerial;
    currFlatName = flatName(tree, tree.sym);
    currFullClassName = fullClassName(tree);
    currClassName = className(tree);
    currClassDef = tree;
    currMethodOrBlockDef = null;
    currMethodOrBlockName = null;
    currVarDef = null;
    currVarName = null;
    initializerSerial = 0;
    if (currFlatName != null) { // skip classes whose flat name could not be determined
      depender.beginClass(currFlatName);
      visitClassDefSubs(tree);
      depender.endClass();
    }
    currFlatName = oldFlatName;
    currFullClassName = oldFullName;
    currClassName = oldName;
    currClassDef = oldDef;
    currMethodOrBlockDef = oldMeth;
    currMethodOrBlockName = oldMethName;
    currVarDef = oldVarDef;
    currVarName = oldVarName;
    initializerSerial = oldSerial;
  }

  /**
   * Methods not in the source are still walked, but get no beginInvocable/endInvocable; both tests
   * read currClassDef, which the walk restores, so begin and end stay paired.
   */
  public void visitMethodDef(MethodDef tree) {
    Tree oldDef = currMethodOrBlockDef;
    String oldName = currMethodOrBlockName;
    currMethodOrBlockDef = tree;
    currMethodOrBlockName = fullMethodName(tree);
    if (!isNotInSource(tree)) {
      boolean isStatic = (tree.flags&8L) != 0L;
      depender.beginInvocable(currMethodOrBlockName, getSignatureID(tree, tree.sym), isConstructor(tree), false, isStatic, tree);
    }
    visitMethodDefSubs(tree);
    if (!isNotInSource(tree))
      depender.endInvocable();
    currMethodOrBlockDef = oldDef;
    currMethodOrBlockName = oldName;
  }

  /**
   * Ordinary blocks are only walked; an initializer becomes an invocable under its generated name,
   * with true in the argument where visitMethodDef passes false.
   */
  public void visitBlock(Block tree) {
    if (!isInitializer(tree))
      visitBlockSubs(tree);
    else {
      Tree oldDef = currMethodOrBlockDef;
      String oldName = currMethodOrBlockName;
      currMethodOrBlockDef = tree;
      currMethodOrBlockName = fullInitializerName(tree);
      if (!isNotInSource(tree)) {
        boolean isStatic = (tree.flags&8L) != 0L;
        String id = getID(tree);
        if (id != null) {
          depender.beginInvocable(currMethodOrBlockName, id, false, true, isStatic, tree);
        }
      }
      visitBlockSubs(tree);
      if (!isNotInSource(tree))
        depender.endInvocable();
      currMethodOrBlockDef = oldDef;
      currMethodOrBlockName = oldName;
    }
  }

  /**
   * Gives the position of the current method body or initializer block, or -1 when neither is
   * being visited.
   */
  protected int posOfcurrMethodOrBlockDef() {
    int pos = -1;
    if (currMethodOrBlockDef instanceof MethodDef)
      pos = ((MethodDef)currMethodOrBlockDef).body.pos;
    else if (currMethodOrBlockDef instanceof Block)
      pos = ((Block)currMethodOrBlockDef).pos;
    return pos;
  }

  public void visitMethodDefSubs(MethodDef tree) {
    visitOneTree(tree.restype);
    varDefsAreParams = true;
    visitOneList(tree.params);
    varDefsAreParams = false;
    visitOneList(tree.thrown);
    visitOneTree(tree.body);
  }

  /**
   * Only class fields in the source are wrapped in beginField/endField; locals and parameters are
   * walked without events.
   */
  public void visitVarDef(VarDef tree) {
    VarDef oldDef = currVarDef;
    String oldName = currVarName;
    currVarDef = tree;
    currVarName = fullVarName(tree);
    if (isClassField(tree) && !isNotInSource(tree))
      depender.beginField(currVarName);
    visitVarDefSubs(tree);
    if (isClassField(tree) && !isNotInSource(tree))
      depender.endField();
    currVarDef = oldDef;
    currVarName = oldName;
  }

  public void visitCatchSubs(Catch tree) {
    varDefsAreCatches = true;
    visitOneTree(tree.param);
    varDefsAreCatches = false;
    visitOneTree(tree.body);
  }

  /**
   * Builds a descriptor-like ID from the resolved method type: an int and a String[] parameter
   * with a void result give '(' + int's char + '[Ljava/lang/String;)' + void's char. Without a
   * symbol it uses getID, which gives null for a method tree.
   */
  protected String getSignatureID(MethodDef tree, MethodSymbol sym) {
    if (sym != null) {
      StringBuffer id = new StringBuffer();
      List parameters = sym.type.argtypes();
      Object[] params = parameters.toArray(new Object[parameters.length()]);
      id.append("(");
      for (int i = 0; i < params.length; i++) {
        Type type = (Type)params[i];
        id.append(getTypeString(type));
      }
      id.append(")");
      id.append(getTypeString(sym.type.restype()));
      return id.toString();
    }
    return getID(tree);
  }

  /**
   * Each array dimension adds '[' and recurses on the element type; class types use the flat name
   * with '.' turned into '/', so 'p.Outer$Inner' gives 'Lp/Outer$Inner;'.
   */
  private String getTypeString(Type type) {
    String typeID = "";
    switch (type.tag) {
      case TypeTags.ARRAY:
        typeID = "[" + getTypeString(type.elemtype());
        break;
      case TypeTags.CLASS:
        typeID = "L" + flatName(type.tsym).replace('.', '/') + ";";
        break;
      default:
        typeID = new Character(getPrimitiveTypeChar(type.tag)).toString();
    }
    return typeID;
  }

  /**
   * Maps a javac type tag to a JavaPrimitiveTypes code, reusing the parameter to hold it, then
   * returns that code's internal char; unknown tags count as boolean.
   */
  private char getPrimitiveTypeChar(int typeID) {
    switch (typeID) {
      case TypeTags.BYTE:
        typeID = JavaPrimitiveTypes.BYTE;
        break;
      case TypeTags.CHAR:
        typeID = JavaPrimitiveTypes.CHAR;
        break;
      case TypeTags.SHORT:
        typeID = JavaPrimitiveTypes.SHORT;
        break;
      case TypeTags.INT:
        typeID = JavaPrimitiveTypes.INT;
        break;
      case TypeTags.LONG:
        typeID = JavaPrimitiveTypes.LONG;
        break;
      case TypeTags.FLOAT:
        typeID = JavaPrimitiveTypes.FLOAT;
        break;
      case TypeTags.DOUBLE:
        typeID = JavaPrimitiveTypes.DOUBLE;
        break;
      case TypeTags.BOOLEAN:
        typeID = JavaPrimitiveTypes.BOOLEAN;
        break;
      case TypeTags.VOID:
        typeID = JavaPrimitiveTypes.VOID;
        break;
      default:
        typeID = JavaPrimitiveTypes.BOOLEAN;
    }
    return JavaPrimitiveTypes.getInternalType(typeID);
  }
}
