package com.elnetec.advisor.util.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The file chooser filters: folders always pass, files only with one of the extensions.
 */
public class FileTypeFilterTest {

	@Test
	public void filesPassOnlyWithTheirExtension() {
		MultiFileTypeFilter models = new MultiFileTypeFilter(Arrays.asList(new String[] {"psm", "pdm"}), "Model Files");
		SingleFileTypeFilter csv = new SingleFileTypeFilter("csv", "CSV Files");
		File folder = new File(System.getProperty("java.io.tmpdir"));
		assertTrue(models.accept(folder) && csv.accept(folder));
		assertTrue(models.accept(new File("m.psm")) && models.accept(new File("d.pdm")));
		assertTrue(csv.accept(new File("out.csv")));
		assertFalse(csv.accept(new File("out.CSV")) || csv.accept(new File("m.psm")));
		assertFalse(models.accept(new File("m.psm.txt")) || models.accept(new File("noextension")));
	}
}
