/*
 * Holds the package and name filters of an index search and works out once whether the name filter
 * contains a dot.
 */
package com.garrano.helper.internal;

public class ApiQuery {

	private String nameFilter = null;
	private String packageFilter = null;
	private boolean qualified = false;

	public ApiQuery(String packageFilter, String nameFilter) {
		this.packageFilter = packageFilter;
		this.nameFilter = nameFilter;
		// Example: "Map.Entry" is qualified and "Map" is not. A null name filter is never
		// qualified.
		if (nameFilter != null && nameFilter.indexOf(".") >= 0) {
			this.qualified = true;
		} else {
			this.qualified = false;
		}
	}

	public String getPackageFilter() {
		return this.packageFilter;
	}

	public String getNameFilter() {
		return this.nameFilter;
	}

	public boolean isQualified() {
		return this.qualified;
	}
}
