/*
 * Turns command-line keywords into Command objects for design models. newdesign and verifydesign
 * always produce a command, while sourcetodesign and designtoscript produce one only when the
 * "preview" option is true; otherwise the result is null. Arguments are read from index 1 onward
 * in the parameter list. getHelpInfo lists the same keywords as triples of keyword, argument and
 * description, and adds the preview ones under the same option.
 */
package com.elnetec.advisor.plugin.design.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;
import com.elnetec.advisor.util.basic.ArrayUtil;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.ArrayList;

public class DesignCommandInterpreter implements CommandInterpreter{

	/**
	 * Read once when the class loads; trace prints only when the system property Advisor.VERBOSE
	 * equals "true", ignoring case.
	 */
	private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");

	private static void trace(String s) {
		if (VERBOSE) System.out.println("[DesignCommandInterpreter] "+s);
	}

	private static final String NEWDESIGN= "newdesign";
	private static final String VERIFY= "verifydesign";
    private static final String SOURCETODESIGN= "sourcetodesign";
    private static final String DESIGNTOSCRIPT= "designtoscript";

	LanguagePlugIn plugIn;

	Options options;
	
	public DesignCommandInterpreter(LanguagePlugIn plugIn, Options o) {
		super();
		this.plugIn= plugIn;
		this.options = o;
	}

    /**
     * Keywords are compared exactly and case-sensitively, and an unknown keyword returns null. The
     * checks are separate ifs, but the four keywords differ, so at most one command is built.
     */
    public Command interpretParameters(String keyword, ArrayList parameters) throws CommandSyntaxException {
		Command command = null;

		if ( keyword.equals(NEWDESIGN) ) {

			// The empty design document replaces the owner's document when the command runs, not
			// when it is interpreted.
			command= new Command() {
				public void doIt() throws PredictionFailedException, CommandFailedException {
					modelDocumentOwner.setModelDocument(new DesignLanguage().createDefaultModelDocument());
				}
			};
		}

		if ( keyword.equals(VERIFY) ) {
			if (parameters.size()<2) throw new CommandSyntaxException(parameters, "Need design file name");
			int prediction= -1;
			// An optional third entry gives the expected number of forbidden dependencies, and -1
			// means no check. For example, "3" at index 2 gives a prediction of 3, while a
			// non-numeric value throws NumberFormatException.
			if ( parameters.size()>2 )
				prediction= new Integer((String) parameters.get(2)).intValue();

		String filename= (String) parameters.get(1);
		File file= new File(filename);
		// Absolute paths are used as given. Relative ones are prefixed with the "basedir" option
		// and the platform separator, so basedir /work and d.pdm become /work/d.pdm.
		if (file.isAbsolute()) {
		    trace("VERIFYDESIGN "+file.toString()+" --Abs--");
		} else {
		    trace("VERIFYDESIGN "+file.toString()+", basedir: "+options.getString("basedir"));
		    filename= options.getString("basedir")+File.separator+filename;
		}
		command = new VerifyAgainstDesignCommand(filename, prediction);
		}
            
        // Only in preview mode; otherwise command stays null and the keyword is not recognised.
        if (keyword.equals(SOURCETODESIGN) && (options.getBoolean("preview"))) {
            command=new SourceToDesignConverterCommand();
        }
        
        if (keyword.equals(DESIGNTOSCRIPT) && (options.getBoolean("preview"))) {
            // The save file name at index 1 is passed on as given, without the basedir prefix used
            // by verifydesign.
            if (parameters.size()<2) throw new CommandSyntaxException(parameters, "Need save file name");
            command = new DesignToScriptSaverCommand((String) parameters.get(1));
        }
        
		return command;

    }  
    
    public String[] getHelpInfo() {
    	String[] baseInfo={NEWDESIGN,"","Create a new empty design.",
                VERIFY,"file","Verify the current model against the design in the file."};
    	String[] previewInfo=
            { 	SOURCETODESIGN,"", "Convert the current model to a design.",
                DESIGNTOSCRIPT,"file", "Save the current design as a script into the file."};
    	// Passes null in place of the preview triples when preview is off.
    	return (String[])ArrayUtil.concat(baseInfo,
                (options.getBoolean("preview"))?previewInfo:null);
    }

}
