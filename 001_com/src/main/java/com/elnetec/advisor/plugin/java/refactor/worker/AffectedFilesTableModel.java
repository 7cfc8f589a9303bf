/*
 * Supplies a read-only Swing table over a list of FileWithCRC entries, one row per entry, with
 * columns for the path, whether it exists, whether it can be written, and whether its current CRC
 * still matches the recorded one. Every flag is recomputed from the file system each time the
 * table asks for a cell.
 */
package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.util.io.FileCRC;

import java.io.File;
import java.util.ArrayList;

/**
 * Advisor
 * AffectedFilesTableModel
 *
 * Table model for the dialog showing affected files.
 *
 */
public class AffectedFilesTableModel extends javax.swing.table.AbstractTableModel {
		
		ArrayList list;
		
		String [] columnNames={ "Affected File or Directory", "Exists", "Writable", "CRC" };
		
		
		public AffectedFilesTableModel( ArrayList list ) {
				this.list = list;
		}
		
		public String getColumnName( int col ) {
				return columnNames[col].toString();
		}

		public int getRowCount() {
				return list.size();
		}

		public int getColumnCount() {
				return columnNames.length;
		}

		/**
		 * Column 0 returns the path string and the other three a Boolean; any other column index
		 * returns null.
		 */
		public Object getValueAt(int row, int col) {
				Object value = null;
				FileWithCRC fileWithCRC = (FileWithCRC) list.get( row );
				switch(col) {
						case 0:
								value = (Object) fileWithCRC.getFile();
								break;
						case 1:
								value = new Boolean( exists( fileWithCRC.getFile() ) );
								break;			
						case 2:
								value = new Boolean( writable( fileWithCRC.getFile() ) );
								break;			
						case 3:
								value = new Boolean( crcCheck( fileWithCRC ) );
								break;			
				}
				return value;
		}
		
		private boolean writable( String name ) {
				return new File( name ).canWrite();
		}

		private boolean exists( String name ) {
				return new File( name ).exists();
		}
		
		/**
		 * A recorded CRC of -1 skips the check and passes, even for a missing file; otherwise a
		 * missing file fails and an existing one passes only when FileCRC.getCRC equals the stored
		 * value.
		 */
		private boolean crcCheck( FileWithCRC fileWithCRC ) {
				
				if ( fileWithCRC.getCrc() != -1 ) {
						if ( new File( fileWithCRC.getFile() ).exists() ) {
								return FileCRC.getCRC( fileWithCRC.getFile() ) == fileWithCRC.getCrc();
						}
						else {
								return false;
						}
				}
				return true;
		}
	
    public boolean isCellEditable( int row, int col ) { 
					
					return false;
		}

		/**
		 * The column class is read from row 0, so the list needs at least one entry; Boolean
		 * columns let JTable draw the flags as check boxes.
		 */
		public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass(); 
		}




}
