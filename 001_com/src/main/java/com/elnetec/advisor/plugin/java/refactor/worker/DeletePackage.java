/*
 * Removes the directory that the model maps to the element of a RemoveElementEdit. With a source
 * control plug-in, the plug-in deletes it and its result is returned; without one, the method
 * returns true whether or not anything was deleted.
 */
package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.model.editor.RemoveElementEdit;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;

import java.io.File;

public class DeletePackage {

		RemoveElementEdit edit;
		JavaModel javaModel;
		SourceCodeControlPlugIn sourceCodeControlPlugIn;
		
		public DeletePackage( RemoveElementEdit edit, JavaModel javaModel, SourceCodeControlPlugIn sourceCodeControlPlugIn ) {
				this.edit = edit;
				this.javaModel = javaModel;
				this.sourceCodeControlPlugIn = sourceCodeControlPlugIn;
		}

		public boolean go() {
				boolean success = true;
				
				String directoryName = javaModel.getDirectoryOrFile( edit.getElement() );
				
				if ( sourceCodeControlPlugIn != null ) {
						success = sourceCodeControlPlugIn.deleteDirectory( directoryName );
				}
				else {
            //ok if its empty
						File dir = new File( directoryName );
						File[] files = dir.listFiles();
						// listFiles gives null for a path that is not a readable directory, so
						// that case and a non-empty directory both leave the directory in place.
						if ( files != null && files.length == 0 ) {
								dir.delete();
						}
				}

				return success;
		}

}
