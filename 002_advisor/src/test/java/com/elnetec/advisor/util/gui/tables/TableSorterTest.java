package com.elnetec.advisor.util.gui.tables;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The sorted view of a table and its two row maps (view to model, model to view).
 */
public class TableSorterTest {

	private static DefaultTableModel model() {
		return new DefaultTableModel(new Object[][] {
			{"b", new Integer(10)}, {"a", new Integer(9)}, {"c", new Integer(10)}, {null, new Integer(1)}},
			new Object[] {"name", "n"});
	}

	@Test
	public void sortsByValueAndMapsRowsBothWays() {
		TableSorter sorter = new TableSorter(model());
		sorter.sortByColumn(1, true); // numbers by value, equal rows in model order
		assertEquals(new Integer(1), sorter.getValueAt(0, 1));
		assertEquals("a", sorter.getValueAt(1, 0));
		assertEquals("b", sorter.getValueAt(2, 0));
		assertEquals("c", sorter.getValueAt(3, 0));
		for (int view = 0; view < 4; view++) {
			assertEquals(view, sorter.getInverseIndex(sorter.getIndex(view)));
		}
		assertEquals(3, sorter.getIndex(0));
		assertEquals(0, sorter.getInverseIndex(3));
		assertEquals(-1, sorter.getInverseIndex(-1));

		sorter.sortByColumn(0, false); // text descending, the empty cell last
		assertEquals("c", sorter.getValueAt(0, 0));
		assertEquals(null, sorter.getValueAt(3, 0));
	}

	@Test
	public void changesOfTheModelAreSortedAgain() {
		DefaultTableModel model = model();
		TableSorter sorter = new TableSorter(model);
		sorter.sortByColumn(0, true);
		model.addRow(new Object[] {"0", new Integer(5)});
		assertEquals(5, sorter.getRowCount());
		assertEquals("0", sorter.getValueAt(1, 0));
		sorter.setValueAt("z", 1, 0); // written to the model row shown there
		assertEquals("z", model.getValueAt(4, 0));
		assertEquals("z", sorter.getValueAt(4, 0));
	}
}
