package com.elnetec.advisor.util.gui.tables;

/**
 * Receives the column and direction whenever the table's sort order changes.
 */
public interface TableSortingListener {
	
	/**
	 * New sorting criteria and order for the table
	 * @param column which column has changed
	 * @param asc new sorting order ASC or DESC (true or false)
	 */
	public void tableSorted(int column, boolean asc);

}
