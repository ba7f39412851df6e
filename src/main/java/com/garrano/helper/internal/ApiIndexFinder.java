package com.garrano.helper.internal;

import com.garrano.helper.BrowserPanel;
import com.garrano.util.AppConstants;
import com.garrano.util.ErrorReporter;
import com.garrano.util.GeneralUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.text.html.parser.ParserDelegator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Find class API index in the index-all.html or index-files\index-*.html.
 */
public class ApiIndexFinder {

	/**
	 * Find index in the index-all.html or index-files\index-*.html.
	 * 
	 * @param query
	 *            the package and name filter
	 * @param homes
	 *            the java api homes
	 * @return the sorted list of found API items
	 */
	public Vector searchIndex(ApiQuery query, String[] homes) {
		// If no filter, do nothing and return;
		if ( homes == null || homes.length <= 0 || query.getPackageFilter() == null
				|| query.getPackageFilter().length() <= 0) {
			// Empty result when there are no homes or no package filter. The query itself must be
			// non-null.
			return new Vector(0);
		}

		// Find items from the index file.
		return searchIndexFiles(query, homes, query.getPackageFilter());
	}

	/**
	 * Find APIs in index-all.html or index-files\index-*.html.
	 * 
	 * Note: the index may be a single file or split into one file per
	 * letter a-z.
	 * 
	 * @param filter
	 *            the prefix filter pattern of content index
	 */
	private Vector searchIndexFiles(ApiQuery query, String[] homes, String filter) {
		Vector result = new Vector();

		// Set the index page file for search
		if (filter == null || filter.trim().length() <= 0) {
			return result;
		}
		// Results of all homes collect in one vector and are sorted once, after the loop.
		for( int i=0; i<homes.length; i++ ) {
			// Get the base directory.
			String baseDir = homes[i];
			
			// single index file:
			String file = new StringBuffer().append(homes[i]).append(File.separator).append("index-all.html").toString();
			File indexFile = new File(file);
			// Lookup order per home is index-all.html, index-files/index-N.html,
			// api/index-all.html, then api/index-files/index-N.html. The first that exists is
			// parsed.
			if( indexFile==null || !indexFile.exists() ) {
				// index split into one file per starting letter:
				char firstCh = filter.toUpperCase().charAt(0);
				// A filter not starting with a letter ends the whole search here and returns the
				// unsorted results of earlier homes.
				if( !Character.isLetter(firstCh) ) {
					return result;
				}
				// firstCh-64 is an int, so the letter's position is appended. For "string", 'S'
				// (83) - 64 = 19 gives "index-19.html". Only the page for the filter's first
				// letter is read.
				file = new StringBuffer().append(homes[i]).append(File.separator).
					append("index-files").append(File.separator).append("index-").
					append(firstCh-64).append(".html").toString();
				indexFile = new File(file);
				if (indexFile == null || !indexFile.exists() ) {
					// Try get index file of the api sub folder
					File indexFile2 = new File(
							new StringBuffer().append(homes[i]).append(File.separator).append("api").
								append(File.separator).append("index-all.html").toString());
					//get index file2 from the index-files
					if (indexFile2 == null || !indexFile2.exists()) {
						// Try mulitple files
						firstCh = filter.toUpperCase().charAt(0);
						if( !Character.isLetter(firstCh) ) {
							return result;
						}
						file = new StringBuffer().append(homes[i]).append(File.separator).
							append("api").append(File.separator).append("index-files").
							append(File.separator).append("index-").append(firstCh-64).
							append(".html").toString();
						indexFile2 = new File(file);
					}
					//use the index file of the api sub folder
					if (indexFile2 != null && indexFile2.exists()) {
						// Links in the api sub folder pages are relative to it, so baseDir must
						// point there for ApiItem.getFullPath to resolve them.
						baseDir = new StringBuffer().append(homes[i]).append(File.separator).append("api").toString();
						file = indexFile2.getAbsolutePath();
					} 
				}
			}
			// If no candidate exists, file holds the last path tried and FileReader below reports
			// it as not found.
			// Parse classes from page.
			try {
				//parser classes from the content
				FileReader reader = new FileReader(file);
				try {
					ParserDelegator parser = new ParserDelegator();
					// true makes the parser ignore a charset declared in the page. IndexParser adds
					// matches straight into result.
					parser.parse(reader, new IndexParser(query,baseDir, result), true);
				} finally {
					//close the reader and release all resource.
					reader.close();
				}
			} catch (FileNotFoundException e1) {
				ErrorReporter.printError(e1);
				MessageBox box = new MessageBox(BrowserPanel.shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
				box.setText(AppConstants.productName);
				box.setMessage(new StringBuffer().append(e1.getMessage()).append("\n\n").
						append("\"").append(homes[i]).append("\" isnot JavaAPI Home.\n").
						append("Would you like to check it now?").toString());
				// OK opens the options dialog so the home can be corrected. The search still
				// continues with the next home.
				if( box.open()==SWT.OK ) {
					BrowserPanel.getInstance().showOptionsDialog();
				}
			} catch (IOException ex) {
				ErrorReporter.printError(ex);
			}
		}

		// sort results with item names
		GeneralUtils.sortVector(result, true, new ApiItemComparator());
		return result;
	}

	/**
	 * Seach all classes in a release root directory, which has a
	 * allclasses-frame.html as entry.
	 * 
	 * @param homes
	 *            the java api homes
	 * @return found classes.
	 */
	public Vector searchAllClasses(String[] homes) {
		// Check parameter and return.
		if (homes == null || homes.length <= 0) {
			return new Vector(0);
		}

		// Search the API frame and sorted with descriptions.
		return searchAllClassesFrame(homes);
	}

	/*
	 * Parse allclasses-frame.html of every home and sort the classes.
	 */
	private Vector searchAllClassesFrame(String[] homes) {
		Vector result = new Vector();
		for( int i=0; i<homes.length; i++ ) {
			// Get the base directory.
			String baseDir = homes[i];
			// File name: allclasses-frame.html
			String file = new StringBuffer().append(homes[i]).append(File.separator).append("allclasses-frame.html").toString();
			File indexFile = new File(file);
			// Falls back to api/allclasses-frame.html and then resolves links against home/api.
			// When neither exists, FileReader reports the root path as not found.
			if( indexFile==null || !indexFile.exists() ) {
				// Try get index file of the api sub folder
				File indexFile2 = new File(
						new StringBuffer().append(homes[i]).append(File.separator).append("api").
							append(File.separator).append("allclasses-frame.html").toString());
				if (indexFile2 != null && indexFile2.exists()) {
					baseDir = new StringBuffer().append(homes[i]).
								append(File.separator).append("api").toString();
					file = indexFile2.getAbsolutePath();
				} 
			}
			// Parse classes from page.
			try {
				//parser classes from the content
				FileReader reader = new FileReader(file);
				try {
					ParserDelegator parser = new ParserDelegator();
					parser.parse(reader, new AllClassesParser(baseDir, result), true);
				} finally {
					//close the reader and release all resource.
					reader.close();
				}
			} catch (FileNotFoundException e1) {
				ErrorReporter.printError(e1);
				MessageBox box = new MessageBox(BrowserPanel.shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
				box.setText(AppConstants.productName);
				box.setMessage(new StringBuffer().append(e1.getMessage()).append("\n\n").
						append("\"").append(homes[i]).append("\" isnot JavaAPI Home.\n").
						append("Would you like to check it now?").toString());
				if( box.open()==SWT.OK ) {
					BrowserPanel.getInstance().showOptionsDialog();
				}
			} catch (IOException ex) {
				ErrorReporter.printError(ex);
			}

		}
		// Sort classes.
		GeneralUtils.sortVector(result, true, new ApiClassComparator());
		return result;
	}
}
