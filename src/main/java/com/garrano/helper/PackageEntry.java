/*
 * Holds one package found by PackageBrowser.loadPackages: its dotted name and the documentation
 * directory its page paths are built from.
 */
package com.garrano.helper;

class PackageEntry
{
	private final PackageBrowser browser;
   private String directory;
   private String name;

   public PackageEntry(PackageBrowser browser, String directory, String name)
   {
   	this.browser = browser;
      this.directory = directory;
      this.name = name;
   }
   
   public String getDirectory()
   {
      return directory;
   }

   public String getName()
   {
      return name;
   }   
}
