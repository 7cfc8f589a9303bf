package com.elnetec.advisor.plugin.sourceparser.compiler140;

import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.code.Type;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Name;
import com.sun.tools.javac.v8.util.Position;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ParserException;
import com.dorretro.javaParser.ProgressKeeper;
import com.dorretro.javaParser.Span;
import com.dorretro.javaParser.SpanDoctor;
import com.dorretro.javaParser.Token;
import com.dorretro.javaParser.compiler140.UnifiedVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// ****************************************************************************
/**
 * Base class for the java compiler SourceParser DependencyListener passes which sends source code definitions and
 * dependencies. It translates the raw representation of java source code (abstract syntax tree) into a more refined set
 * of dependency data in the shape of Source Parser callbacks.
 * 
 * The visitor pattern is used to run over the abstract syntax tree.
 * 
 * Note that this class does not know if it is being called in the first or second pass. This will be translated using
 * flags to the listener interface and/or not reporting certain definitions if they have been sent in a previous pass.
 * 
 */
abstract class DependerPass extends UnifiedVisitor
    implements
        Runnable
{
    protected ParserEventHandler depender;
    protected Examiner examiner;
    protected ProgressKeeper progressKeeper;
    protected List trees;
    protected boolean fastSpans;

    protected SpanDoctor spanDoctor;
    protected Tree.TopLevel currTopLevel;
    protected String currFileName;
    protected String currPackName;
    protected Tree.ClassDef currClassDef;
    protected String currFlatName; // class name for pass 1
    protected String currFullClassName; // class id unique within file
    protected String currClassName; // simple class name
    protected Tree currMethodOrBlockDef; // MethodDef|Block|null
    protected String currMethodOrBlockName;
    protected Tree.VarDef currVarDef;
    protected String currVarName;
    /**
     * Set only while a method's parameter list is visited; visitVarDef in DependerPass1 uses it to
     * tell parameters from other variables.
     */
    protected boolean varDefsAreParams;
    /**
     * Set only while a catch parameter is visited.
     */
    protected boolean varDefsAreCatches;

    /**
     * Keyed by the Block instance and never cleared, so a block keeps the name it got first
     * whenever it is asked for again in this pass.
     */
    protected HashMap initializerBlockNameMap = new HashMap();
    /**
     * Next initializer number within the current class. visitClassDef resets it to 0 and restores
     * the outer value afterwards, so numbering is per class and a nested class never shifts its
     * outer class's numbers.
     */
    protected int initializerSerial;
    /**
     * Next number handed out by randomID. Shared by both passes, so no two generated IDs are equal.
     */
    private static int unresolvedSerial;

    // --------------------------------------------------------------------------
    // constructor
    // --------------------------------------------------------------------------

    // =======================================================================
    /**
     * Constructor;
     */
    public DependerPass(ParserEventHandler depender, Examiner examiner, Object progressKeeper, Object trees,
        boolean fastSpans)
    {
        this.depender = depender;
        this.examiner = examiner;
        // Taken as Object and cast here, so a value of another type fails with ClassCastException
        // at construction rather than during the visit.
        this.progressKeeper = (ProgressKeeper) progressKeeper;
        this.trees = (List) trees;
        this.fastSpans = fastSpans;
    }

    // --------------------------------------------------------------------------
    // Interface Runnable
    // --------------------------------------------------------------------------

    // =======================================================================
    /**
     * Runs the visitor.
     */
    public void run()
    {
        visitOneList(trees);
    }

    // --------------------------------------------------------------------------
    // ast analysis
    // --------------------------------------------------------------------------

    // =======================================================================
    /**
     * Translates javac access codes to Source Parser ones.
     */
    protected int toAccessType(long flags)
    {
        int access = 0;
        // First match wins: public, then private, then protected; 0 when none of the three bits is
        // set. These are the same bits getFlagNameList spells out.
        if ((flags & 1L) != 0) access = 1;
        else if ((flags & 2L) != 0) access = 2;
        else if ((flags & 4L) != 0) access = 4;
        return access;
    }

    // =======================================================================
    /**
     * Calculates the name of a symbol.
     */
    protected String name(Tree tree, com.sun.tools.javac.v8.code.Symbol sym)
    {
        String name = null;
        // Without a symbol the name comes from getID, which is null for anything but a Block or a
        // null tree.
        if (sym == null) name = getID(tree);
        else
        {
            name = sym.name.toString();
            // An empty symbol name falls back to the flat name after its first '$', e.g.
            // "p.Outer$1" gives "1" and "p.A$B$1" gives "B$1". The assert requires such a '$'.
            if (name.length() == 0)
            {
                int ds = sym.flatName().toString().indexOf('$');
                assert ds >= 0;
                name = sym.flatName().toString().substring(ds + 1);
            }
        }
        return name;
    }

    // =======================================================================
    /**
     * Calculates the name of a class symbol.
     */
    protected String flatName(Tree tree, com.sun.tools.javac.v8.code.Symbol sym)
    {
        String name = null;
        if (sym == null) name = getID(tree);
        else
        {
            name = sym.flatName().toString();
        }
        return name;
    }

    // =======================================================================
    /**
     * Calculates and returns the flat name of a symbol or a random ID if the symbol is null.
     */
    private String flatName(com.sun.tools.javac.v8.code.Symbol sym)
    {
        String name = null;
        // A null symbol yields a generated "UNRESOLVED-n" ID, so this never returns null.
        if (sym == null) name = randomID();
        else
        {
            name = sym.flatName().toString();
        }
        return name;
    }

    // =======================================================================
    /**
     * Returns the full name of a symobl or a generated ID.
     */
    protected String fullName(com.sun.tools.javac.v8.code.Symbol sym)
    {
        String name = null;
        if (sym == null) name = randomID();
        else
        {
            name = sym.fullName().toString();
            // When the full name has no '.' but the flat name has one, or the full name is empty,
            // the name is rebuilt from the flat name with '$' turned into '.', e.g.
            // "p.Outer$Inner" becomes "p.Outer.Inner".
            boolean fullNameIsMissingPackageAndOuterClass = (name.indexOf('.') < 0)
                && (sym.flatName().toString().indexOf('.') >= 0);
            if (name.length() == 0 || fullNameIsMissingPackageAndOuterClass)
            {
                name = sym.flatName().toString().replace('$', '.');
            }
        }
        return name;
    }

    // =======================================================================
    /**
     * Returns the full name of a symobl or a generated ID.
     */
    protected String fullName(Tree tree, com.sun.tools.javac.v8.code.Symbol sym)
    {
        String name = null;
        if (sym == null) name = getID(tree);
        else
        {
            name = fullName(sym);
        }
        return name;
    }

    // =======================================================================
    /**
     * Generates an ID ("name") for a tree with pos.
     */
    protected String getID(Tree tree)
    {
        // A null tree gets a generated ID. A Block gets "<class>-initializer-<n>", e.g.
        // "Outer-initializer-0". Every other tree gets null, which callers treat as a reason to
        // skip.
        if (tree == null) return randomID();
        if (tree instanceof Tree.Block) return currClassName + "-" + fullInitializerName((Tree.Block) tree);
        return null;
    }

    // =======================================================================
    /**
     * When there is incomplete information available at a given stage (causing for example that a type can not be
     * resolved yet, or that a symbol exists without name), we generate a unique ID instead of the name.
     */
    protected String randomID()
    {
        // unresolvedSerial counts up across both passes, so no two calls return the same ID.
        return "UNRESOLVED-" + (unresolvedSerial++);
    }

    // =======================================================================
    /**
     * Generates an ID ("name") for a class symbol with pos.
     */
    protected String fullClassName(Tree.ClassDef tree)
    {
        return fullName(tree, tree.sym);
    }

    // =======================================================================
    /**
     * Generates a ("name") for a method symbol.
     */
    protected String fullMethodName(Tree.MethodDef tree)
    {
        return tree.name.toString();
    }

    // =======================================================================
    /**
     * Generates a name for an initializer.
     */
    protected String fullInitializerName(Tree.Block tree)
    {
        String name = (String) initializerBlockNameMap.get(tree);
        if (name == null)
        {
            // The first initializer seen in a class is "initializer-0", the next "initializer-1".
            name = "initializer-" + (initializerSerial++);
            initializerBlockNameMap.put(tree, name);
        }
        return name;
    }

    // =======================================================================
    /**
     * Generates an ID ("name") for a variable symbol.
     */
    protected String fullVarName(Tree.VarDef tree)
    {
        return tree.name.toString();
    }

    // =======================================================================
    /**
     * Generates a class name.
     */
    protected String className(Tree.ClassDef tree)
    {
        String name = name(tree, tree.sym);
        // Only a non-null empty name takes this fallback: the last '.'-separated segment of the
        // full name, e.g. "p.Outer.1" gives "1".
        if (name != null && name.length() == 0)
        {
            if (tree.sym == null) name = getID(tree);
            else
            {
                name = fullName(tree, tree.sym);
                int dot = name.lastIndexOf('.');
                if (dot >= 0) name = name.substring(dot + 1);
            }
        }
        return name;
    }

    // =======================================================================
    /**
     * Returns true if a VarDef is a class, not a local field.
     */
    protected boolean isClassField(Tree.VarDef tree)
    {
        // A class field has no 0x10000 flag, a resolved symbol, and a class symbol as owner.
        // Locals and unresolved variables are excluded.
        return ((tree.flags & 0x10000) == 0)
            && tree.sym != null
            && tree.sym.owner instanceof com.sun.tools.javac.v8.code.Symbol.ClassSymbol;
    }

    // =======================================================================
    /**
     * Returns true if a ClassDef is in fact an anonymous class.
     */
    protected boolean isAnonymousClass(Tree.ClassDef tree)
    {
        return tree != null && tree.sym != null && tree.sym.name != null && tree.sym.name.toString().length() == 0;
    }

    // =======================================================================
    /**
     * Returns true if a tree should not be reported. We do this for trees which javac injects itself.
     */
    protected boolean isNotInSource(Tree tree)
    {
        // Inside an anonymous class only methods carrying the 0x40000000 flag are hidden.
        // Elsewhere, any tree other than the class itself that shares the class's position is
        // hidden. Both branches read currClassDef, so this must be called while the owning class
        // is current.
        if (isAnonymousClass(currClassDef))
        {
            return (tree instanceof Tree.MethodDef)
                && ((((Tree.MethodDef) tree).flags & 0x40000000) != 0);
        }
        else
        {
            return tree != currClassDef && tree != null && currClassDef != null && tree.pos == currClassDef.pos;
        }
    }

    // =======================================================================
    /**
     * Returns true if a MethodDef is a constructor.
     */
    protected boolean isConstructor(Tree.MethodDef tree)
    {
        // Constructors are recognised by the symbol name "<init>". With no symbol, a method is
        // never a constructor.
        return tree.sym != null && isConstructor(tree.sym.name);
    }

    // =======================================================================
    /**
     * Returns true if it is a constructor def.
     */
    protected boolean isConstructor(Name name)
    {
        return name.toString().equals("<init>");
    }

    // =======================================================================
    /**
     * Returns true if a BlockDef is in fact an initializer.
     */
    protected boolean isInitializer(Tree.Block tree)
    {
        // An initializer is a block directly in a class body, with no enclosing method, block or
        // variable, and with at least one statement. Empty blocks are never initializers.
        // visitClassDef clears the method and variable context, which makes this hold for blocks
        // of nested classes too.
        return currMethodOrBlockDef == null && currVarDef == null && tree.stats != null && tree.stats.head != null;
    }

    // =======================================================================
    /**
     * Returns the package name corresponding to the provided symbol.
     */
    static protected String getPackageFromSymbol(Symbol.ClassSymbol sym)
    {
        return getPackageFromFlatName(sym.flatName().toString());
    }

    // =======================================================================
    /**
     * Returns the package name corresponding to the provided class flat name.
     */
    static protected String getPackageFromFlatName(String flatName)
    {
        // The last '.' of the flat name ends the package, e.g. "a.b.C$D" gives "a.b". A name
        // without '.' gives "".
        int dot = flatName.lastIndexOf(".");
        return (dot == -1) ? "" : flatName.substring(0, dot);
    }

    // --------------------------------------------------------------------------
    // spans
    // --------------------------------------------------------------------------

    // =======================================================================
    /**
     * Returns a span for the provided pos. Note that match is only used when the book keeping of a span takes place,
     * i.e. when the fastSpans is false.
     */
    protected Span getSpan(int pos, String match)
    {
        Span span = null;
        // With fastSpans the match text is ignored and only the position is used. Otherwise a null
        // match gives a null span.
        if (fastSpans)
        {
            span = makeFastSpan(pos);
        }
        else
        {
            if (match != null) try
            {
                span = getSpanDoctor().getSpan(Position.line(pos), Position.column(pos), match);

            }
            catch (ParserException tp)
            {
                // A lookup failure is reported to the examiner and null is returned.
                tp.report(examiner);
            }
        }
        return span;
    }

    // =======================================================================
    /**
     * Returns a span for the provided pos, trying match prefixed by every ordering of the modifiers set in flags.
     * Only the last failure is reported, and only if no span was found.
     */
    protected Span getFlaggedSpan(int pos, long flags, String match)
    {
        Span span = null;
        if (fastSpans)
        {
            span = makeFastSpan(pos);
        }
        else if (match != null)
        {
            ParserException lastTP = null;
            // The longest modifier prefixes come first and the empty prefix last, so the fullest
            // prefix that matches wins. The loop stops at the first span found.
            Iterator i = permutations(getFlagNameList(flags)).iterator();
            while (i.hasNext() && span == null)
            {
                String s = (String) i.next();
                try
                {
                    span = getSpanDoctor().getSpan(Position.line(pos), Position.column(pos),
                        s + " " + match);
                }
                catch (ParserException tp)
                {
                    lastTP = tp;
                }
            }
            // Earlier failures are dropped. Only the last one is reported, and only if every
            // prefix failed.
            if (span == null && lastTP != null) lastTP.report(examiner);
        }
        return span;
    }

    private ArrayList getFlagNameList(long flags)
    {
        ArrayList flagNameList = new ArrayList();

        // The order of these checks fixes the order in which prefixes are tried.
        if ((flags & 1L) != 0) flagNameList.add("public");
        if ((flags & 2L) != 0) flagNameList.add("private");
        if ((flags & 4L) != 0) flagNameList.add("protected");
        if ((flags & 8L) != 0) flagNameList.add("static");
        if ((flags & 0x10L) != 0) flagNameList.add("final");
        if ((flags & 0x20L) != 0) flagNameList.add("synchronized");
        if ((flags & 0x40L) != 0) flagNameList.add("volatile");
        if ((flags & 0x80L) != 0) flagNameList.add("transient");
        if ((flags & 0x100L) != 0) flagNameList.add("native");
        if ((flags & 0x400L) != 0) flagNameList.add("abstract");

        return flagNameList;
    }

    private ArrayList permutations(ArrayList names)
    {
        ArrayList perms = new ArrayList();
        // Lengths run from names.size() down to 0. For [public, static] this yields "public static
        // ", "static public ", "public ", "static ", "", and each non-empty entry ends with a
        // space. The count grows factorially: three flags give 6 + 6 + 3 + 1 = 16 prefixes.
        for (int i = names.size(); i >= 0; i--)
        {
            perms.addAll(permutations(names, i));
        }
        return perms;
    }

    private ArrayList permutations(ArrayList names, int n)
    {
        ArrayList perms = new ArrayList();

        // Base case: no names left or none still to pick yields one empty string, so every
        // recursion path ends with one entry.
        if (names.size() == 0 || n < 1)
        {
            perms.add("");
            return perms;
        }

        for (Iterator i = names.iterator(); i.hasNext();)
        {
            String s1 = (String) i.next();

            // A copy is made before removing, so the caller's list stays unchanged. remove drops
            // the first equal element, and the flag words are distinct.
            ArrayList sub = new ArrayList(names);
            sub.remove(s1);

            for (Iterator j = permutations(sub, n - 1).iterator(); j.hasNext();)
            {
                String s2 = (String) j.next();
                perms.add(s1 + " " + s2);
            }
        }
        return perms;
    }

    // =======================================================================
    /**
     * Returns a span holding only the file, line and column of pos.
     */
    protected Span makeFastSpan(int pos)
    {
        // Carries only file, line and column; no text matching is done.
        return new Span(currFileName, Position.line(pos), Position.column(pos));
    }

    // =======================================================================
    /**
     * Returns a span for pos and match. Returns null if match == null or if no span could be found.
     */
    protected Span getSpanOrNull(int pos, String match)
    {
        Span span = null;
        // Unlike getSpan, a null match gives null even with fastSpans, and failures are swallowed.
        if (match != null) try
        {
            if (fastSpans) span = makeFastSpan(pos);
            else span = getSpanDoctor().getSpan(Position.line(pos), Position.column(pos), match);

        }
        catch (ParserException tp)
        {
            // do nothing
        }
        return span;
    }

    // =======================================================================
    /**
     * Returns a span for pos and match. Note that match is only used when the book keeping of a span takes place, i.e.
     * when the fastSpans is false.
     */
    protected Span getSpan(Tree tree, String match)
    {
        return getSpan(tree.pos, match);
    }

    // =======================================================================
    /**
     * returns the SpanDoctor for the currently visited TopLevel object.
     * 
     * @return spanDoctor
     * @throws ParserException if there is currently no spanDoctor available but one is needed.
     */
    protected SpanDoctor getSpanDoctor()
    {
        // A SpanDoctor and fastSpans exclude each other; callers must check fastSpans first.
        if (fastSpans)
        {
            throw new Error("Internal Error: SpanDoctor needed with fastSpans enabled: illegal combination");
        }
        // Built lazily once per TopLevel. visitTopLevel clears it so each file gets its own.
        if (spanDoctor == null)
        {
            // Needs the current file; outside a TopLevel visit this throws ParserException.
            if (currTopLevel == null || currTopLevel.sourcefile == null)
            {
                throw new ParserException("spanDoctor required while no file.", String
                    .valueOf(currTopLevel == null ? null : currTopLevel.sourcefile));
            }
            spanDoctor = new SpanDoctor(8, currTopLevel.sourcefile.toString(), new SpanDoctor.BugCorrector()
            {
                public void correctForCompilerBug(Token t)
                {
                    // For token types 752 and 753 the end column is recomputed from the start
                    // column and the token text, e.g. start 5 with a 3-character value gives end
                    // 8.
                    if (t.type == 752 || t.type == 753)
                    {
                        t.to.column = t.from.column + t.value.length();
                    }
                }
            });
        }
        return spanDoctor;
    }

    // --------------------------------------------------------------------------
    // visitor methods
    // --------------------------------------------------------------------------

    // =======================================================================
    /**
     * TopLevel visitor method.
     */
    public void visitTopLevel(Tree.TopLevel tree)
    {
        // Progress is reported before any state changes.
        progressKeeper.progress(tree.sourcefile.toString());
        // All per-file state is saved here and restored at the end, so the fields hold their
        // previous values after each file.
        SpanDoctor oldDoc = spanDoctor;
        Tree.TopLevel oldTopLevel = currTopLevel;
        String oldFileName = currFileName;
        String oldPackName = currPackName;
        // Cleared so that getSpanDoctor builds a doctor for this file instead of reusing the
        // previous file's.
        spanDoctor = null;
        currTopLevel = tree;
        currFileName = tree.sourcefile.toString();
        // A file without a package declaration gets package "".
        currPackName = tree.pid == null ? "" : tree.packge.fullName().toString();
        depender.beginFile(currFileName, currPackName);
        visitTopLevelSubs(tree);
        depender.endFile();
        currTopLevel = oldTopLevel;
        currFileName = oldFileName;
        currPackName = oldPackName;
        spanDoctor = oldDoc;
    }

    // =======================================================================
    /**
     * Class visitor method.
     */
    public void visitClassDef(Tree.ClassDef tree)
    {
        // Every context field is saved and restored, so a class nested in a method or initializer
        // leaves the enclosing context as it was.
        String oldFlatName = currFlatName;
        String oldFullName = currFullClassName;
        String oldName = currClassName;
        Tree.ClassDef oldDef = currClassDef;
        Tree oldMeth = currMethodOrBlockDef;
        String oldMethName = currMethodOrBlockName;
        Tree.VarDef oldVarDef = currVarDef;
        String oldVarName = currVarName;
        int oldSerial = initializerSerial;

        currFlatName = flatName(tree, tree.sym);
        currFullClassName = fullClassName(tree);
        currClassName = className(tree);
        currClassDef = tree;
        // Method and variable context is cleared so that isInitializer and isClassField judge this
        // class's blocks and fields as class members.
        currMethodOrBlockDef = null;
        currMethodOrBlockName = null;
        currVarDef = null;
        currVarName = null;
        // Initializer numbering restarts at 0 for each class.
        initializerSerial = 0;
        // A null flat name (no symbol and not a Block) skips the class and its whole body.
        if (currFlatName != null)
        {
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

    // =======================================================================
    /**
     * Method visitor method.
     * 
     * @param tree AST tree.
     */
    public void visitMethodDef(Tree.MethodDef tree)
    {
        Tree oldDef = currMethodOrBlockDef;
        String oldName = currMethodOrBlockName;
        currMethodOrBlockDef = tree;
        currMethodOrBlockName = fullMethodName(tree);
        // isNotInSource is asked twice with the same class context, so beginInvocable and
        // endInvocable are sent as a pair or not at all. The body is visited either way.
        if (!isNotInSource(tree))
        {
            boolean isStatic = (tree.flags & 8) != 0;
            depender.beginInvocable(currMethodOrBlockName, getSignatureID(tree, tree.sym), isConstructor(tree),
                false, isStatic, tree);
        }
        visitMethodDefSubs(tree);
        if (!isNotInSource(tree))
        {
            depender.endInvocable();
        }
        currMethodOrBlockDef = oldDef;
        currMethodOrBlockName = oldName;
    }

    // =======================================================================
    /**
     * Method visitor method.
     */
    public void visitBlock(Tree.Block tree)
    {
        if (!isInitializer(tree))
        {
            visitBlockSubs(tree);
        }
        else
        {
            Tree oldDef = currMethodOrBlockDef;
            String oldName = currMethodOrBlockName;
            currMethodOrBlockDef = tree;
            currMethodOrBlockName = fullInitializerName(tree);
            if (!isNotInSource(tree))
            {
                boolean isStatic = (tree.flags & 8) != 0;
                String id = getID(tree);
                // id is never null here, since tree is a non-null Block. It is the initializer
                // name with the class prefix.
                if (id != null) depender.beginInvocable(currMethodOrBlockName, id, false, // constructor
                    true, // initializer
                    isStatic, tree);
            }
            visitBlockSubs(tree);
            if (!isNotInSource(tree))
            {
                depender.endInvocable();
            }
            currMethodOrBlockDef = oldDef;
            currMethodOrBlockName = oldName;
        }
    }

    // =======================================================================
    /**
     * Returns the pos of the BLOCK in a methodDef or Block.
     */
    protected int posOfcurrMethodOrBlockDef()
    {
        // Returns -1 when neither a method nor an initializer is current.
        int pos;
        if (currMethodOrBlockDef instanceof Tree.MethodDef)
            pos = ((Tree.MethodDef) currMethodOrBlockDef).body.pos;

        else if (currMethodOrBlockDef instanceof Tree.Block)
            pos = ((Tree.Block) currMethodOrBlockDef).pos;
        else pos = -1;
        return pos;
    }

    // =======================================================================
    /**
     * Method visitor subs method.
     * 
     * @param tree AST tree.
     */
    public void visitMethodDefSubs(Tree.MethodDef tree)
    {
        visitOneTree(tree.restype);
        // Only the parameter list is visited with varDefsAreParams set; the return type, thrown
        // types and body see it false.
        varDefsAreParams = true;
        visitOneList(tree.params);
        varDefsAreParams = false;
        visitOneList(tree.thrown);
        visitOneTree(tree.body);
    }

    // =======================================================================
    /**
     * Local field visitor method.
     */
    public void visitVarDef(Tree.VarDef tree)
    {
        Tree.VarDef oldDef = currVarDef;
        String oldName = currVarName;
        currVarDef = tree;
        currVarName = fullVarName(tree);
        if (isClassField(tree) && !isNotInSource(tree)) depender.beginField(currVarName);
        visitVarDefSubs(tree);
        if (isClassField(tree) && !isNotInSource(tree)) depender.endField();
        currVarDef = oldDef;
        currVarName = oldName;
    }

    // =======================================================================
    /**
     * Catch visitor subs method.
     */
    public void visitCatchSubs(Tree.Catch tree)
    {
        // Only the catch parameter sees varDefsAreCatches set; the catch body does not.
        varDefsAreCatches = true;
        visitOneTree(tree.param);
        varDefsAreCatches = false;
        visitOneTree(tree.body);
    }

    // =======================================================================
    /**
     * Returns a unique method or constructor signature ID.
     */
    protected String getSignatureID(Tree.MethodDef tree, Symbol.MethodSymbol sym)
    {
        if (sym != null)
        {
            StringBuffer id = new StringBuffer();

            // Builds a descriptor-like ID from the resolved types, e.g. parameters a.B and a.C[]
            // give "(La/B;[La/C;)" followed by the return type's code.
            List parameters = sym.type.argtypes();
            Object[] params = parameters.toArray(new Object[parameters.length()]);

            id.append("(");
            for (int i = 0; i < params.length; i++)
            {
                Type type = (Type) params[i];
                id.append(getTypeString(type));
            }
            id.append(")");
            id.append(getTypeString(sym.type.restype()));

            return id.toString();
        }

        // no symbol for the method
        return getID(tree);
    }

    // =======================================================================
    /**
     * Returns a full qualified type string for a given type tree.
     */
    private String getTypeString(Type type)
    {
        String typeID = "";

        switch (type.tag)
        {
            case TypeTags.CLASS: // object reference
                // Uses the flat name, so a nested class keeps its '$': "p.Outer$In" gives
                // "Lp/Outer$In;". An unresolved tsym yields "LUNRESOLVED-n;".
                typeID = "L" + flatName(type.tsym).replace('.', '/') + ";";
                break;
            case TypeTags.ARRAY: // reference to array
                // Recurses once per dimension, e.g. int[][] gives "[[" followed by the code for
                // int.
                typeID = "[" + getTypeString(type.elemtype());
                break;
            default: // primitive type
                // Any other tag is treated as primitive and mapped through getPrimitiveTypeChar.
                typeID = new Character(getPrimitiveTypeChar(type.tag)).toString();
                break;
        }

        return typeID;
    }

    // =======================================================================
    /**
     * Returns the character for a given primitive type id
     */
    private char getPrimitiveTypeChar(int typeID)
    {
        // Remaps javac type tags to the codes JavaPrimitiveTypes.getInternalType expects. Unknown
        // tags map to 0, like tag 8. makeTypeDef in DependerPass1 uses the same table, so the two
        // must be kept in step.
        switch (typeID)
        {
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
                break;
        }

        return JavaPrimitiveTypes.getInternalType(typeID);
    }
}
