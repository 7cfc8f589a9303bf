package com.elnetec.advisor.plugin.java.plugability;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.io.FileSetSpecification;

import java.io.IOException;
import java.util.HashMap;

/**
 * This interface is a PlugIn used when building a model. It takes the 
 * FileSetSpecification describing all files and directories that need to be
 * included or excluded. It uses the specification to pass through the file set.
 * Within the pass the different callback functions are invoked.
 */
public interface ParserPlugIn extends PlugIn {

    /**
     * Starts the parser PlugIn. A model can be built from a set of 
     * text or binary documents. The documents are found using the specification
     * document and its path.
     * During the parsing process the callback functions of this interface are
     * invoked to populate the model document. With the specification the search
     * base path is given.
     *
     * @param specification this structure holds information about where
     *  to search for documents, pattern to include and exclude files and 
     *  directories.
     * @param sourceBasePath the file path for the source root
     * @param modelDocument the model document to be populated.
     * @throws IOException on error.
     */
    public void buildModel(FileSetSpecification specification, FilePath sourceBasePath, FilePath modelBasePath, HashMap projectProperties, ModelDocument modelDocument) throws IOException;
}
