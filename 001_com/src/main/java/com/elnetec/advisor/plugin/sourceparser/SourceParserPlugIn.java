/*
 * Builds a document's Java model from source files, then normalises the element tree. buildModel
 * runs the parser's Analyzer over the sources with a SourceParserExaminer wrapping a
 * BuilderParserHandler, which fills the document's model. It then keeps that model, and the type
 * returned by fixupObjectInModel, in fields. Five depth-first passes follow over the top element:
 * default constructors are added, implicit super calls linked, external methods and fields inside
 * non-external types redirected or removed, and temporary method IDs stripped. init must run
 * before buildModel, because the options it stores are read there.
 */
package com.elnetec.advisor.plugin.sourceparser;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.utils.ModelUtils;
import com.elnetec.advisor.plugin.java.edits.InversionExclusionList;
import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.modelBuilder.BuilderParserHandler;
import com.elnetec.advisor.plugin.java.modelBuilder.BuilderProcessHandler;
import com.elnetec.advisor.plugin.java.plugability.ParserPlugIn;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.io.FileSetSpecification;
import com.elnetec.advisor.util.options.Options;
import com.dorretro.javaParser.Analyzer;
import com.dorretro.javaParser.CompilerCallerInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SourceParserPlugIn implements ParserPlugIn
{
	/**
	 * Set by init and read by buildModel for the "buildforrefactoring" flag, so init has to be
	 * called first.
	 */
	private Options options;
	/**
	 * Model of the document last built; addImplicitConstructors adds its generated constructors
	 * through it.
	 */
	private JavaModel javaModel;
	/**
	 * Type returned by fixupObjectInModel; findMethodInObject searches its members as the last
	 * fallback when redirecting an external method, and it may be null.
	 */
	private JavaType object;

	public void buildModel(FileSetSpecification sources, FilePath sourcePath, FilePath classpath, HashMap compilerOptions, ModelDocument modelDocument) throws IOException
	{
		// The same flag drives the handler, the parser's span mode and the build configuration, so
		// all three agree on whether refactoring data is present.
		BuilderParserHandler bph = new BuilderParserHandler(modelDocument, options.getBoolean("buildforrefactoring"));
		SourceParserExaminer sourceParserExaminer = new SourceParserExaminer(bph, new BuilderProcessHandler());

		new Analyzer(classpath.toArray(), compilerOptions) 
		{
			/**
			 * @see com.dorretro.javaParser.Analyzer#getCompilerCaller()
			 */
			protected CompilerCallerInterface getCompilerCaller()
			{
				CompilerCallerInterface caller = super.getCompilerCaller();
				// Fast spans are enabled only when not building for refactoring.
				caller.setFastSpans(!SourceParserPlugIn.this.options.getBoolean("buildforrefactoring"));
				return caller;
			}
		}.analyzeFiles(sources.getFileArray(), sourceParserExaminer);

		// Must follow analyzeFiles, since only then has the handler filled the model.
		javaModel = (JavaModel) modelDocument.getModel();
		javaModel.getJavaBuildConfiguration().setContainsRefactorInfo(options.getBoolean("buildforrefactoring"));
		object = bph.fixupObjectInModel();
		
		Element top = modelDocument.getModel().getTopElement();

		// Constructors are added before super calls are linked, so generated default constructors
		// get their implicit super call too; temporary invokable IDs are removed last, after every
		// pass that walks invokables.
		addImplicitConstructors(top);
		addImplicitSuperCalls(top);
		fixMirandaMethods(top);
		fixMirandaFields(top);
		removeTemporaryInvokableIDs(top);
	}
	
	/**
	 * Recursive walk that strips the TEMP_METHOD_ID info from every invokable at any depth.
	 */
	private void removeTemporaryInvokableIDs(Element element)
	{
		for (Iterator iterator = element.getContained().iterator(); iterator.hasNext();)
		{
			JavaElement javaElement = (JavaElement) iterator.next();
			if (javaElement instanceof JavaInvokable)
			{
				((JavaInvokable)javaElement).removeSpecialInfo("TEMP_METHOD_ID");
			}
			removeTemporaryInvokableIDs(javaElement);
		}
	}

	/**
	 * Depth-first pass that gives each non-interface type with no constructors a no-argument one
	 * named after the type, with signature "()V" and the type's own access.
	 */
	private void addImplicitConstructors(Element element)
	{
		for (Iterator iterator = element.getContained().iterator(); iterator.hasNext();)
		{
			JavaElement javaElement = (JavaElement) iterator.next();
			if (javaElement instanceof JavaType && !((JavaType)javaElement).isInterface())
			{
				JavaType type = (JavaType) javaElement;
				final int count = type.getConstructors().size();

				// add a default constructor if none were declared
				if (count == 0)
				{
					JavaConstructor implicit = new JavaConstructor(
						type.getName(), 
						JavaConstructor.getConstructorID("()V"),
						type.getAccess(),
						true);
					
					// The generated constructor of an external type is marked external too.
					if (type.isExternal())
					{
						implicit.setExternal(true);
					}
					
					javaModel.addElement(implicit, type);
				}
			}

			// Recursion runs after the addition, so the walk into the type also visits the new
			// constructor.
			addImplicitConstructors(javaElement);
		}
	}

	/**
	 * For each constructor, links it to the constructor with the same signature ID in the first
	 * extended type, e.g. a "()V" constructor to the superclass's "()V" one.
	 */
	private void addImplicitSuperCalls(Element element)
	{
		for (Iterator iterator = element.getContained().iterator(); iterator.hasNext();)
		{
			JavaElement javaElement = (JavaElement) iterator.next();
			if (javaElement instanceof JavaConstructor)
			{
				JavaConstructor constructor = (JavaConstructor) javaElement;
				// Assumes every constructor sits directly under a JavaType.
				JavaType type = (JavaType) javaElement.getParent();

				List list = type.getExtended();
				if (list.size() > 0)
				{
					JavaType superType = (JavaType) list.get(0);
					JavaConstructor superConstructor;
					superConstructor = superType.getConstructorForSignature(constructor.getSignatureID());
					// Skipped when the superclass has no such constructor or the link already
					// exists, so a repeat run adds no duplicate.
					if (superConstructor != null && !constructor.dependsOn(superConstructor))
					{
						// 1538 is the dependency kind of an implicit super call
						JavaDependency supercall =
							new JavaDependency(
								constructor,
								superConstructor,
								1538,
								-1);
								
						// Inserted at index 0 on both sides, so the super call comes first in the
						// constructor's dependencies and in the target's usages.
						constructor.getDependencies().add(0,supercall);
						superConstructor.getUsages().add(0,supercall);
					}
				}
			}

			addImplicitSuperCalls(javaElement);
		}
	}

	/**
	 * Handles methods marked external that sit inside a non-external type: each is redirected to a
	 * real definition or dropped, then removed from the tree.
	 */
	private void fixMirandaMethods(Element element)
	{
		for (Iterator iterator = element.getContained().iterator(); iterator.hasNext();)
		{
			JavaElement javaElement = (JavaElement) iterator.next();

			if (javaElement instanceof JavaMethod &&
				javaElement.isExternal() &&
				!javaElement.getParent().isExternal())
			{
				JavaMethod javaMethod = (JavaMethod)javaElement;
				JavaMethod superMethod = javaMethod;

				// Every type that calls the method records the method's type in its
				// InversionExclusionList.
				JavaType toType = JavaModel.getJavaType(javaMethod);
				
				for (Iterator iterator1 = javaMethod.getUsages().iterator(); iterator1.hasNext();)
				{
					JavaDependency dep = (JavaDependency)iterator1.next();
					JavaType fromType = JavaModel.getJavaType(dep.getFrom());
					addToInversionExclusionList(fromType, toType); 
				}
				
				// Follows findMirandaMethodDefinition up the chain, skipping external definitions,
				// until a non-external one is found or the chain ends in null.
				do
				{
					superMethod = JavaModel.findMirandaMethodDefinition(superMethod);
				} while (superMethod != null && superMethod.isExternal());
				
				// With no definition found, a method of object with the same name and parameters
				// is used instead.
				if (superMethod == null)
				{
					superMethod = findMethodInObject(javaMethod);
				}
				
				if (superMethod != null)
				{
					// Dependencies move onto the found method; when none is found, the method's
					// usages are removed instead.
					ModelUtils.moveDependencies(javaMethod, superMethod);
				}
				//When we remove we should ALSO remove the corresponding invokedby relazionship
				else
				{
					ModelUtils.removeUsages(javaMethod);
				}

				// Removed through the iterator so the loop can continue; a removed method's own
				// contents are never visited.
				iterator.remove();
			}
			else
			{
				fixMirandaMethods(javaElement);
			}
		}
	}
	
	/**
	 * Creates the type's exclusion list on first use and stores it under
	 * InversionExclusionList.KEY, then appends toType.
	 */
	private void addToInversionExclusionList(JavaType fromType, JavaType toType)
	{
		InversionExclusionList info = (InversionExclusionList) fromType.getSpecialInfo(InversionExclusionList.KEY);
		if (info == null)
		{
			info = new InversionExclusionList();
			fromType.addSpecialInfo(InversionExclusionList.KEY, info);
		}
		info.getList().add(toType);
	}
	
	/**
	 * Returns the first method of object with the same name and equal parameters, or null when
	 * object is null or nothing matches.
	 */
	private JavaMethod findMethodInObject(JavaMethod javaMethod)
	{
		JavaMethod theOne = null;
		
		if (object != null)
		{
			for (Iterator j = object.getContained().iterator(); j.hasNext() && theOne == null; )
			{
				JavaElement objectMember = (JavaElement) j.next();
				if (objectMember instanceof JavaMethod &&
					objectMember.getName().equals(javaMethod.getName()) &&
					((JavaMethod)objectMember).equalParameters(javaMethod))
				{
					theOne = (JavaMethod)objectMember;
				}
			}
		}
		
		return theOne;
	}

	/*
	 * Removes external fields contained in non-external parents,
	 * together with their usages.
	 */
	private void fixMirandaFields(Element element)
	{
		for (Iterator iterator = element.getContained().iterator(); iterator.hasNext();)
		{
			JavaElement javaElement = (JavaElement) iterator.next();

			if (javaElement instanceof JavaField &&
				javaElement.isExternal() &&
				!javaElement.getParent().isExternal())
			{
				// Unlike methods, fields get no replacement: their usages are removed before the
				// field itself is.
				ModelUtils.removeUsages(javaElement);
				iterator.remove();
			}
			else
			{
				fixMirandaFields(javaElement);
			}
		}
	}

	/**
	 * @see PlugIn#init(ModelDocumentOwner, PlugIn.PlugInBroker, Options)
	 */
	public void init(
		ModelDocumentOwner modelDocumentOwner,
		PlugIn.PlugInBroker plugInBroker,
		Options options)
	{
		this.options = options;
	}

	public void modelDocumentChanged(ModelDocument modelDocument)
	{
		// do nothing
	}
}
