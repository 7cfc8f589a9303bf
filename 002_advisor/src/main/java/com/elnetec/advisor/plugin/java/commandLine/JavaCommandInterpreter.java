/*
 * Turns Java command-line keywords into Command objects. interpretParameters matches the keyword
 * against four constants and builds one of four commands: a source-loading command, an
 * apply-to-source command, a merge command or an import-cleanup command. It returns null for an
 * unknown keyword. Each command runs later through doIt, which relies on the inherited Command
 * fields modelDocumentOwner, parameters and options being set first. The nested NewJavaCommand
 * picks a parser from options, builds a JavaBuildConfiguration and passes it to
 * LoadJavaSourceTask, which fills the owner's model document.
 */
package com.elnetec.advisor.plugin.java.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.command.LongPredictionFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.plugin.java.edits.UnusedImportRemover;
import com.elnetec.advisor.plugin.java.merger.JavaMergeCommand;
import com.elnetec.advisor.plugin.java.modelBuilder.LoadJavaSourceTask;
import com.elnetec.advisor.plugin.java.util.JavaBuildConfiguration;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class JavaCommandInterpreter
implements CommandInterpreter
{
	
	/**
	 * Read once, when the class loads, through Boolean.getBoolean, so tracing is on only when the
	 * Advisor.VERBOSE system property equals "true", ignoring case.
	 */
	private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");
	
	private static void trace(String str)
	{
	  if (JavaCommandInterpreter.VERBOSE)
	  {
          System.out.println("[JavaCommandInterpreter] " + str);
	  }
	}
	
	public JavaCommandInterpreter(
		LanguagePlugIn plugIn, 
		PlugIn.PlugInBroker plugInBroker,
		Locale locale,
		Options options)
	{
		this.plugIn = plugIn;
		this.plugInBroker = plugInBroker;
		this.locale = locale;
		this.options = options;
	}
	
	private static final String NEWJAVA = "newjava";
	private static final String APPLY = "applytosource";
	private static final String CLEANIMPORTS = "cleanimports";
	private static final String MERGE = "merge";
	
	private LanguagePlugIn plugIn;
	private PlugIn.PlugInBroker plugInBroker;
	private final Locale locale;
	private Options options;
	
	/**
	 * Arguments are read from index 1 of paras, so a list of size 2 carries exactly one argument.
	 * The keyword checks are separate ifs, but the constants are all different, so at most one of
	 * them matches.
	 */
	public Command interpretParameters(String keyword, List paras)
		throws CommandSyntaxException 
	{
		Command res = null;
		if (keyword.equals(NEWJAVA))
		{
			if (paras.size() < 2)
			{
				throw new CommandSyntaxException(paras, "Need a source path");
			}
			// The source argument may already be a Set of files; otherwise it is taken as a single
			// path string.
			if (paras.get(1) instanceof Set)
			{
				res = new NewJavaCommand((Set)paras.get(1), plugInBroker);
			}
			else
			{
				String filename = (String)paras.get(1);
				File f = new File(filename);
				// A relative path is prefixed with the basedir option, e.g. "src" with basedir
				// "/work" becomes "/work/src" where the separator is '/'. An absolute path is used
				// unchanged.
				if (!f.isAbsolute())
				  {
				  	trace("NEWJAVA " + f.toString() + ", basedir: " + options.getString("basedir"));

				  	filename = options.getString("basedir") + File.separator + filename;
				  }
				else
				  {
				  	trace("NEWJAVA "+ f.toString() + " --Abs--");
				  	}
				FilePath fpath = new FilePath(filename);
				res = new NewJavaCommand(fpath, plugInBroker);
			}
		}
		
		if (keyword.equals(APPLY))
		{
			res = new JavaApplyToSourceCommand(plugIn);
		}
		
		if (keyword.equals(MERGE))
		{
			if (paras.size() < 2)
			{
				throw new CommandSyntaxException(paras, "Need a model file");
			}

			res = new JavaMergeCommand((String)paras.get(1));
		}
		// The optional second parameter is a predicted removal count, and a mismatch with the real
		// count fails with LongPredictionFailedException. A prediction that is not numeric makes
		// the Integer constructor throw NumberFormatException.
		if (keyword.equals(CLEANIMPORTS))
		{
			res = new Command()
			{
				public void doIt() throws PredictionFailedException, CommandFailedException
				{
					UnusedImportRemover remover = new UnusedImportRemover(modelDocumentOwner.getModelDocument());
					int nRemoved = remover.removeUnusedImports();
					if (parameters.size() > 1)
					{
						int prediction = (new Integer((String)parameters.get(1))).intValue();
						if (prediction != nRemoved)
						{
							throw new LongPredictionFailedException(prediction, nRemoved);
						}
					}
				}
			}; 
		}
		return res;
	}

	/**
	 * @see com.elnetec.advisor.framework.command.CommandInterpreter#getHelpInfo()
	 */
	public String[] getHelpInfo()
	{
		// A flat array read in triples: keyword, argument syntax, description.
		return new String[] {
			NEWJAVA, "sourcePath", "Parse java source to a new model, arg is a list of dirs/files separated by semicolons.", 
			APPLY, "", "Apply the accumulated refactoring steps to the source. (only in commercial editions)",
			CLEANIMPORTS, "[prediction]", "Remove unused imports",
			};
	}
	
	/**
	 * Loads Java classes into the owner's model document. The constructor used decides between a
	 * file set and a single source path, and useFileSet records that choice for doIt.
	 */
	private static class NewJavaCommand
	extends Command
	{
		public NewJavaCommand(FilePath sourcepath, PlugIn.PlugInBroker plugInBroker)
		{
			this.sourcepath = sourcepath;
			this.plugInBroker = plugInBroker;
		}
		
		public NewJavaCommand(Set filesToParse, PlugIn.PlugInBroker plugInBroker)
		{
			this.filesToParse = filesToParse;
			this.plugInBroker = plugInBroker;
			this.useFileSet = true;
		}

		FilePath sourcepath;
		Set filesToParse;
		PlugIn.PlugInBroker plugInBroker;
		
		boolean useFileSet;	
		
		public void doIt()
		throws PredictionFailedException, CommandFailedException
		{
			assert modelDocumentOwner != null : "No Model Document Owner";
			// The usesourceparser option decides which parser class name is written into options.
			// The byte-code branch also sets buildforrefactoring to false, and that flag then goes
			// into the build configuration below.
			boolean sourceParsing = options.getBoolean("usesourceparser");
			if (sourceParsing)
			{
				options.setString("javaparser", "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn");
			}
			else
			{
				options.setBoolean("buildforrefactoring", false);
				options.setString("javaparser", "com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn");
			}
			JavaBuildConfiguration javaBuildConfiguration = null;
			if (useFileSet)
			{
				javaBuildConfiguration = new JavaBuildConfiguration(
						filesToParse,						
						/* classPath */ new FilePath(options.getString("classpath")),
						sourceParsing,
						options.getBoolean("buildforrefactoring"),
						options.getString("javaparser")
					);
			}
			else
			{
				// Without a file set, the one source path serves as source, byte code and byte code
				// source path.
				javaBuildConfiguration = new JavaBuildConfiguration(
						/* sourcePath */ sourcepath,
						/* classPath */ new FilePath(options.getString("classpath")),
						/* byteCodePath */ sourcepath,
						/* byteCodeSourcePath */ sourcepath,
						sourceParsing,
						options.getBoolean("buildforrefactoring"),
						options.getString("javaparser")
					);				
			}
			// The task takes the configuration and fills the document of modelDocumentOwner. The
			// check after go() only prints a warning when no model, or an empty model, results;
			// the command does not fail.
			LoadJavaSourceTask task = new LoadJavaSourceTask(
					javaBuildConfiguration,
					modelDocumentOwner,
					options,
					false,
					plugInBroker,
					null,
					locale,
					new com.elnetec.advisor.util.global.UIManager(null),
					true,
					/* modelDocumentFromScMgr == */ true
				);
			task.go();
			
			if ( (modelDocumentOwner.getModelDocument() == null) ||
		            (modelDocumentOwner.getModelDocument().getModel() == null) ||
		            modelDocumentOwner.getModelDocument().getModel().isEmpty() )
		    {
		        System.out.println("Warning: no classes found in " + sourcepath);
		    }
		}
	}

}
