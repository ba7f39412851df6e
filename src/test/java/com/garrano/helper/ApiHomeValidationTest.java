/*
 * Checks which paths HelpUtils.validateJavaApiHome accepts as a Javadoc home and the exact message
 * it gives for each rejection. Accepted forms are the Javadoc folder itself and a folder whose api
 * subfolder holds the Javadoc files.
 */
package com.garrano.helper;

import static org.junit.Assert.assertEquals;

import com.garrano.helper.util.HelpUtils;

import java.io.File;

import org.junit.Test;

public class ApiHomeValidationTest {
	/**
	 * Returns the message of whatever the validator throws, or null when the path passes.
	 */
	static String rejection(String path) {
		try {
			HelpUtils.validateJavaApiHome(path);
		} catch (Exception e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void aJavadocFolderOrItsParentPassesAndAnythingElseSaysWhy() throws Exception {
		File demo = new File(DocHelperTestSupport.DEMO);
		assertEquals(null, rejection(demo.getPath()));
		// a folder whose "api" subfolder is the Javadoc root
		File home = new File("target/api-home");
		new File(home, "api").mkdirs();
		// Only these three files are copied into the api subfolder, and that is enough for the
		// parent folder to pass.
		for (String name : new String[] { "index.html", "allclasses-frame.html", "index-all.html" }) {
			java.nio.file.Files.copy(new File(demo, name).toPath(), new File(home, "api/" + name).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		assertEquals(null, rejection(home.getPath()));
		// The messages are compared word for word, so any change to their text breaks these
		// asserts.
		assertEquals("File \"/nowhere\" isnot exsited!", rejection("/nowhere"));
		String page = new File(demo, "index.html").getPath();
		assertEquals("File \"" + page + "\" must be a directory!", rejection(page));
		File shapes = new File(demo, "com/example/shapes");
		assertEquals("Directory \"" + shapes.getAbsolutePath() + "\" isnot JavaAPI path!",
				rejection(shapes.getPath()));
		// A path of one blank gets the same message as no path, so whitespace alone counts as
		// missing.
		assertEquals("JavaAPI home path cannot be null!", rejection(" "));
	}
}
