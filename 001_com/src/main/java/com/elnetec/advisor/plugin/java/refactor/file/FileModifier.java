/*
 * Rewrites one Java source file from the edits gathered in a FileUpdateSet, then brings the model
 * in line with the new text. The constructor asks MarkerCollector for the file's marking visitors,
 * ordered by file index. modify moves the original aside and copies it into a new file of the same
 * name. At each marker the visitor decides whether the old span is written back or replaced by new
 * text, followed by any inserted markers. Running index and line offsets pass from visitor to
 * visitor, and one list of deletable markings is shared by all of them during a pass; afterwards
 * the file's CRC, the removed imports and each visitor's updateDoubles are brought up to date.
 */
package com.elnetec.advisor.plugin.java.refactor.file;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportInsertion;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportRemoval;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.NewMarkerWithOutput;
import com.elnetec.advisor.plugin.java.refactor.file.markingVisitors.MarkingVisitor;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.io.FileCRC;
import com.dorretro.util.FileAndCRC;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileModifier {

	private FileUpdateSet fileUpdateSet;
	private JavaFile fileElement;
	/**
	 * Visitors in ascending file-index order; modify relies on this order to copy the file in a
	 * single forward pass.
	 */
	private List markingVisitors;
	private JavaModel javaModel;

	private boolean debug = false;
    
	public FileModifier(FileUpdateSet fileUpdateSet, JavaModel javaModel) {
		this.fileUpdateSet = fileUpdateSet;
		this.fileElement = fileUpdateSet.getFileElement();
		this.javaModel = javaModel;
		// Visitors are built at construction, so their marker positions describe the file as it is
		// when modify reads it; checkMarkings replaces this list in debug runs.
		this.markingVisitors =
			new MarkerCollector(fileElement, fileUpdateSet, javaModel)
				.collectMarkerVisitors();

	}

	/**
	 * Running shifts in characters and lines caused by earlier edits. They are passed to each
	 * visitor and taken back only from visitors whose marker is updated.
	 */
	private int indexOffset;
	private int lineOffset;
	/**
	 * List handed to every visitor's visit call during one pass; it is recreated at the start of
	 * each modify.
	 */
	private ArrayList deletableMarkings;

	public void modify() {
		if(debug){
			System.out.println("");
			System.out.println("---------------- Modifing "+fileElement.getUniqueID()+"-------------------------- ");
			fileUpdateSet.print();
		
			if(debug){
				this.checkMarkings();
			}
		}

		// Offsets start from zero for every call, since each pass begins from the unchanged text.
		this.indexOffset = 0;
		this.lineOffset = 0;

		deletableMarkings = new ArrayList();

		File file =  new File(fileElement.getFileName());
		File buFile = null;
		try {
			// move the original aside and rewrite the file from it
			// The temporary file is created in the same directory and then deleted, so its name is
			// free as the rename target. If the rename fails the file stays untouched, and the
			// model updates below are skipped as well.
			buFile = File.createTempFile("tmp", null, file.getParentFile());
			buFile.delete();
			boolean succes = file.renameTo(buFile);
			if(!succes){
				if(debug) System.out.println("rename of "+fileElement.getFileName()+" to "+fileElement.getFileName()+".bu failed");
				if(debug) System.out.println(fileElement.getFileName()+" not updated! ");
				return;
			}

			File newFile = new File(fileElement.getFileName());
			newFile.createNewFile();

			// With assertions enabled, this checks that the content moved aside still matches the
			// CRC recorded in the model, because the marker positions were taken from that
			// content.
			long fileCRC = FileCRC.getCRC(buFile.getPath());
			assert(fileCRC == this.fileElement.getCrc());
			
			BufferedReader reader = new BufferedReader(new FileReader(buFile));
			BufferedWriter writer =
				new BufferedWriter(new FileWriter(newFile));
			try {
			

			// Position in the original text up to which everything has been consumed; marker
			// indices are compared against it, not against the output written so far.
			int currentIndex = 0;

			for(int i=0;i<markingVisitors.size();i++) {				

				MarkingVisitor markingVisitor = (MarkingVisitor) markingVisitors.get(i);

				SourceMarker marker = markingVisitor.getMarker();

				// copy the unchanged text up to this marker
				int length = marker.getFileIndex() - currentIndex;
				// A marker starting before currentIndex overlaps the text already consumed:
				// nothing is copied and a message is printed, but its span is still read from the
				// current position.
				if(length < 0) {
					System.out.println("FM: Problem "+fileElement.getUniqueID());
					System.out.println("SourceMarker id: "+marker.getIdentifier()+" M-i: "+marker.getFileIndex()+" length: "+marker.getLength()+" F-i"+currentIndex+" type "+marker.getType());
				} else {
					char[] cbuf = new char[length];
					reader.read(cbuf, 0, length);
					currentIndex += length;
					writer.write(cbuf);
					if(debug){
					}
				}

				// Example: with currentIndex 100 and a marker at index 120 of length 5, 20
				// characters are copied, these 5 are read, and currentIndex ends at 125.
				char[] mbuf = new char[marker.getLength()];
				reader.read(mbuf, 0, marker.getLength());

				// Diagnostic only: a non-empty span that starts neither with "import" nor with the
				// identifier's first character is reported together with the previous marker;
				// output is not affected.
				if(marker.getLength() != 0 && !(new String(mbuf)).startsWith("import") && mbuf[0] != marker.getIdentifier().charAt(0)){
					String infile;
					SourceMarker prev = i > 0 ? ((MarkingVisitor) markingVisitors.get(i-1)).getMarker() : null;
					infile =
						FileAndCRC.readDesciptiveSpanFromFile(fileElement.getFileName(),
															  marker.getFileIndex(),
															  marker.getFileIndex() + marker.getLength());
					String infile2 = prev == null ? "" :
						FileAndCRC.readDesciptiveSpanFromFile(fileElement.getFileName(),
															  prev.getFileIndex(),
															  prev.getFileIndex() + prev.getLength());

					System.out.println("#### possible span problem:");
					System.out.println("     file                 : "+fileElement.getFileName());
					System.out.println("     SourceMarker         : "+marker);
					System.out.println("     expected identifier  : "+marker.getIdentifier());
					System.out.println("     but found in file    : "+(new String(mbuf)));
					System.out.println("     directly in file     : "+infile);
					System.out.println("     previous SourceMarker: "+prev);
					System.out.println("     previous in file     : "+infile2);
					
				}

				// Advance past the span whether or not it is replaced, so the next copy starts
				// right after it.
				currentIndex += marker.getLength();

				ArrayList newMarkers = new ArrayList();
				// visit gets the offsets accumulated so far and returns true when the marker's
				// text is to be replaced.
				boolean markerUpdated = markingVisitor.visit(newMarkers, this.deletableMarkings, this.indexOffset, this.lineOffset);

				if(markerUpdated) {

					indexOffset = markingVisitor.getIndexOffset();
					lineOffset = markingVisitor.getLineOffset();

					// The span just read is dropped in favour of the marker's current text; any
					// inserted markers follow it in list order.
					writer.write(markerOutput(marker));
					if(debug){
						System.out.print(">>> reading ");
						System.out.println(mbuf);
						System.out.println(">>> writing "+markerOutput(marker)+" (from "+marker+")");
					}

					for(int m = 0; m < newMarkers.size(); m ++) {
						NewMarkerWithOutput newMarker = (NewMarkerWithOutput) newMarkers.get(m);

						writer.write(newMarker.getOutput());

						if(debug) System.out.println("New Marker ::::: "+newMarker.getSourceMarker());

						if(debug){
							System.out.println(">>> inserting "+newMarker.getOutput());
						}
					}
				} else {
					// An untouched marker is written back exactly as read, and the running offsets
					// stay as they were.
					writer.write(mbuf);
				}
			}

			// Copies whatever follows the last marker one character at a time, until the reader
			// reports no more ready input.
			while(reader.ready())
				writer.write(reader.read());

			} finally {
				try {
					writer.close();
				} finally {
					reader.close();
				}
			}

			// The temporary copy is removed only after writing finished. On an IOException it is
			// moved back over the original.
			buFile.delete();

			// Store the new content's CRC so that the assert check on the next rewrite of this
			// file matches.
			this.fileElement.setCrc(FileCRC.getCRC(this.fileElement.getFileName()));
		} catch(IOException ex) {
            System.out.println(ex);
			// When no temporary file exists, the error is only printed and the model updates below
			// still run.
			if(buFile != null && buFile.exists()) {
				file.delete();
				buFile.renameTo(file);
				return;
			}
		}
		
		// These model updates run unless the original file had to be restored.
		this.updateModelWithRemovedImports();

		// Every visitor gets updateDoubles once the file is written, including those whose marker
		// was not replaced.
		Iterator iterator = markingVisitors.iterator();
		while(iterator.hasNext()){
			MarkingVisitor markingVisitor = ((MarkingVisitor) iterator.next());
			markingVisitor.updateDoubles();

		}


		if(debug){
		}
	}

	/**
	 * Text written in place of an updated marker: empty for a null or empty identifier, so the
	 * span disappears; the identifier for ordinary markers; a full statement built by
	 * ImportInsertion for import markers.
	 */
	private String markerOutput(SourceMarker marking) {
		if(marking.getIdentifier() == null || marking.getIdentifier().equals("")) {
			return "";
		} else {
			String output ;
			// types 3 and 4 are import statements
			if(marking.getType() != SourceMarker.IMPORT_STATEMENT && marking.getType() != SourceMarker.IMPORT_STATEMENT_STAR) {
				output = marking.getIdentifier();
			} else {
				output = ImportInsertion.getImportStatementText(marking.getIdentifier(), marking.getType());
			}
			return output;
		}
	}

	/**
	 * For each import removal, every dependency the file has on the removed element is detached
	 * from its source element, so the model no longer lists that import.
	 */
	private void updateModelWithRemovedImports(){
		Iterator iterator = fileUpdateSet.getImportRemoval().iterator();
		while(iterator.hasNext()) {
			ImportRemoval importRemoval = (ImportRemoval) iterator.next();

			List imports = fileElement.getDependencies(importRemoval.getElement());	
			Iterator iterator2 = imports.iterator();
		
			while(iterator2.hasNext()){
				JavaDependency dep = (JavaDependency)iterator2.next();
				dep.getFrom().removeDependency(dep);
			}
		}

		// no imports left: move the import insertion point one line up
		if(fileUpdateSet.isRemovedImport() && (fileElement.getDependenciesOfType(JavaDependencyTypes.IMPORTS).size()) == 0) {
			SourceMarker insertionMarker = (SourceMarker)((fileElement.getMarkers(SourceMarker.IMPORT_INSERTION_POINT)).get(0));
			insertionMarker.setLineNumber(insertionMarker.getLineNumber()-1);
			insertionMarker.setFileIndex(insertionMarker.getFileIndex()-StringUtil.lineSeparator.length());
		}

	}

	/**
	 * Debug aid: rebuilds the visitor list, replacing the one from the constructor, and prints
	 * each marker with the text found at its span.
	 */
	private void checkMarkings() {
		this.markingVisitors = new MarkerCollector(fileElement, fileUpdateSet, javaModel).collectMarkerVisitors();

		System.out.println("CHECK : -------");
		for(int i=0;i<markingVisitors.size();i++) {
			MarkingVisitor markingVisitor = (MarkingVisitor) markingVisitors.get(i);

			SourceMarker marking = markingVisitor.getMarker();
			String infile =
				FileAndCRC.readDesciptiveSpanFromFile(fileElement.getFileName(),
													  marking.getFileIndex(),
													  marking.getFileIndex() + marking.getLength());
			System.out.println("SourceMarker: "+marking);
			System.out.println("     in file: "+infile);
		}

		System.out.println("-------: END CHECK ");
	}

	/**
	 * Applies the update sets in list order, building a fresh modifier, and so fresh visitors from
	 * the model, for each file.
	 */
	public static void updateFiles(List fileUpdates, JavaModel javaModel) {

		for (int i = 0; i < fileUpdates.size(); i++) {
			FileUpdateSet fileUpdateSet = (FileUpdateSet) fileUpdates.get(i);
			FileModifier modifier = new FileModifier(fileUpdateSet, javaModel);
			modifier.modify();
		}

	}
}
