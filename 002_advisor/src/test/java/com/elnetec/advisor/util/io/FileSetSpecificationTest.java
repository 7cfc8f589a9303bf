/*
 * Builds a file-set chain: a root folder, then a filter keeping .java files, then an exclusion of
 * folders. It checks that excluding src drops src/A.java but keeps src2/B.java, even though "src2"
 * begins with "src".
 */
package com.elnetec.advisor.util.io;

import static com.dorretro.javaParser.DeveloperMainsTest.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Java files of source roots less the excluded folders, as the source parser gathers them.
 */
public class FileSetSpecificationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anExcludedFolderKeepsAFolderWhoseNameItBegins() throws IOException {
		File excluded = write(folder.getRoot(), "src/A.java", "class A {}").getParentFile();
		File kept = write(folder.getRoot(), "src2/B.java", "class B {}");
		// The excluded path is the src folder itself; if matching were done on the string prefix
		// alone, src2 would be dropped too.
		FileSetSpecification files = new FileSetSpecification.FileSetExclude(Collections.singleton(excluded.getPath()),
			new FileSetSpecification.FileSetWithExtension("java", new FileSetSpecification.FileSetRoot(new String[] {folder.getRoot().getPath()})));
		assertEquals(Collections.singleton(kept), files.getFileSet());
	}
}
