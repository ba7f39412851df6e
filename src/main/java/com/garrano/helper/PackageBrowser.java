/*
 * Browses Javadoc-style HTML API documentation: a package table sits above a vertical sash, and
 * below it a tree lists the chosen package's interfaces, classes, exceptions and errors, with each
 * class expandable to its fields and methods. loadPackages reads overview-frame.html from each
 * visible API directory, and reload fills the table from that list. Selecting a package opens its
 * package-tree page and parses its package-frame.html into a class list, which is cached per
 * PackageEntry. Top-level tree rows line up one for one with that cached list, so a row's position
 * is its index into the list when a class is expanded or opened. reload does nothing until
 * createComposite has built the widgets.
 */
package com.garrano.helper;

import com.garrano.comparer.ItemComparer;
import com.garrano.helper.internal.ApiClassEntry;
import com.garrano.helper.util.HelpUtils;
import com.garrano.util.ErrorReporter;
import com.garrano.util.GeneralUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.IndexResultTree;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class PackageBrowser extends CompositeWrapper
{
   /**
    * Row i of this table shows element i of packages; every handler turns the table's selection
    * index straight into an index into packages.
    */
   private Table packageTable;
   /**
    * Its top-level rows mirror the shown package's cached class list in order, and each class row
    * carries a placeholder child until its members are read.
    */
   private Tree classTree;
   
   /* Vector<PackageEntry> */
   private Vector packages;
   
   /**
    * Each class list is parsed once per PackageEntry and then reused by selection, expansion and
    * opening; PackageEntry does not override equals or hashCode, so a list is found only through
    * the same entry object.
    */
   private Hashtable /* <PackageEntry, PackageClassList> */ entryCache = new Hashtable();
   
   /**
    * Line prefixes that start a section in package-frame.html; each one is also the text of the
    * header row shown for that section.
    */
   public static final String SECTION_INTERFACES = "Interfaces";
   public static final String SECTION_CLASSES = "Classes";
   public static final String SECTION_EXCEPTIONS = "Exceptions";
   public static final String SECTION_ERRORS = "Errors";
   
   public PackageBrowser(Composite parent)
   {
      super(parent);
   }
   
   /**
    * Builds both panes, wires their listeners, fills the package table through reload and restores
    * the saved sash weights, returning the sash as the content.
    */
   public Composite createComposite()
   {
      this.setActive(true);
      final HelperSettings settings = HelperSettings.getInstance();

      // Vertical orientation stacks the two composites, with the package table above the class
      // tree.
      SashForm sashForm = new SashForm(getComposite(), SWT.VERTICAL);
      sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
      Composite leftComp = new Composite(sashForm, SWT.NONE);
      leftComp.setLayoutData(new GridData(GridData.FILL_BOTH));
      GridLayout leftLayout = new GridLayout();
      leftLayout.marginWidth = 5;
      leftLayout.marginHeight = 5;
      leftLayout.verticalSpacing = 4;
      leftComp.setLayout(leftLayout);
      
      Label packageLbl = new Label(leftComp, SWT.NONE);
      packageLbl.setText("Packages:");      
      packageTable = new Table(leftComp, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
      GridData packageData = new GridData(GridData.FILL_BOTH);
      packageTable.setLayoutData(packageData);
      
      packageTable.addSelectionListener(new SelectionAdapter()
      {
         // Opens the package's class hierarchy page, then shows its class list in the tree,
         // parsing package-frame.html only the first time this entry object is selected.
         public void widgetSelected(SelectionEvent event)
         {
            // The table is SWT.SINGLE, so one index identifies the whole selection; GTK's
            // type-ahead can clear it, which leaves nothing to show.
            int index = packageTable.getSelectionIndex();
            if (index < 0)
            {
               return;
            }
            final PackageEntry entry = (PackageEntry)packages.elementAt(index);
            // For an entry named java.util.zip in directory D, the link is
            // D/java/util/zip/package-tree.html, built with the platform separator.
            HelpUtils.openLink(entry.getDirectory() + File.separator
                  + GeneralUtils.replaceAll(entry.getName(), ".", File.separator)
                  + File.separator + "package-tree.html");
            // A miss means this entry object has not been parsed yet.
            PackageClassList list = (PackageClassList)entryCache.get(entry);
            if (list == null)
            {
               // The anonymous list parses in its instance initializer, so it is complete once
               // constructed; a read error is reported and keeps whatever entries were read before
               // it.
               list = new PackageClassList()
               {
                  private Vector entries = new Vector(); 
                  {  // parse the package frame to get the class list
                     // inClassList stays false until the first section heading, so link lines
                     // before it are skipped; readingInterfaces selects which markup surrounds the
                     // name.
                     boolean inClassList = false;
                     boolean readingInterfaces = false;
                     String baseDir = GeneralUtils.replaceAll(entry.getName(), ".", File.separator);
                     File contentsFile = new File(entry.getDirectory() + File.separator
                           + baseDir + File.separator + "package-frame.html");
                     // try-with-resources closes the reader even when a read fails.
                     try (BufferedReader in = new BufferedReader(new FileReader(contentsFile)))
                     {
                        String line = null;
                        while ((line = in.readLine()) != null)
                        {
                           if (line.startsWith("<A"))
                           {
                              if (inClassList)
                              {
                                 if (readingInterfaces)
                                 {
                                    // Interface names are italic: in <A HREF="Bar.html"
                                    // target="classFrame"><I>Bar</I></A>, the text between the
                                    // last <I> and the last </I> is Bar.
                                    int start = line.lastIndexOf("<I>") + 3;
                                    int end = line.lastIndexOf("</I>");
                                    String className = line.substring(start, end);
                                    // The page path is relative to the entry's directory, for
                                    // example java/util/zip/Bar.html for Bar in java.util.zip.
                                    entries.add(new ApiClassEntry(entry.getDirectory(),
                                          baseDir + File.separator + className + ".html", className));                                   
                                 }
                                 else
                                 {
                                    // For <A HREF="Foo.html" target="classFrame">Foo</A>, the name
                                    // runs from after the last "> up to the last </A>, giving Foo.
                                    int start = line.lastIndexOf("\">") + 2;
                                    int end = line.lastIndexOf("</A>");
                                    String className = line.substring(start, end);
                                    entries.add(new ApiClassEntry(entry.getDirectory(),
                                          baseDir + File.separator + className + ".html", className));
                                 }
                              }
                           }
                           else
                           {
                              if (line.startsWith(SECTION_INTERFACES))
                              {
                                 // A header entry gets no page path and uses the section name as
                                 // its text; it still takes a slot in the list, so list indexes
                                 // and tree rows stay aligned.
                                 entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_INTERFACES));
                                 inClassList = true;
                                 readingInterfaces = true;
                              }
                              else if (line.startsWith(SECTION_CLASSES))
                              {
                                 entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_CLASSES));
                                 inClassList = true;
                                 readingInterfaces = false;
                              }
                              else if (line.startsWith(SECTION_EXCEPTIONS))
                              {
                                 entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_EXCEPTIONS));
                                 inClassList = true;
                                 readingInterfaces = false;
                              }
                              else if (line.startsWith(SECTION_ERRORS))
                              {
                                 entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_ERRORS));
                                 inClassList = true;
                                 readingInterfaces = false;
                              }
                           }
                        }
                     }
                     catch (IOException ioe)
                     {
                        ErrorReporter.printError(ioe);
                     }
                  }
                  public Vector getEntries()
                  {
                     return entries;
                  }
               };
               entryCache.put(entry, list);
            }
            // Clearing first keeps the tree's top-level rows equal in number and order to the list
            // entries.
            classTree.removeAll();
            // Recorded so expandClassItem can find this package's list without relying on the
            // table selection.
            classTree.setData(entry);
            Vector items = list.getEntries();
            for (int i = 0; i < items.size(); i++)
            {
               // One top-level row per list entry, added in list order, so row i stands for entry
               // i.
               TreeItem treeItem = new TreeItem(classTree, SWT.NONE);
               ApiClassEntry classEntry = (ApiClassEntry)items.elementAt(i);
               treeItem.setText(classEntry.getDescription());
               // Heading rows get red text, no icon and no child, so they cannot be expanded.
               if (classEntry.getName() == null)
               {
                  // section header
                  treeItem.setForeground(new Color(treeItem.getDisplay(),
                        255, 0, 0));
               }
               else
               {
                  // class
                  treeItem.setImage(SearchConstants.classIcon);

                  // put a dummy child in, so if we expand the class,
                  // we can list the members under it
                  new TreeItem(treeItem, SWT.NONE).setText(SearchConstants.booleanTag);
               }
            }
         }
      });
      
      // Saves the sash weights whenever the upper pane is resized, which includes dragging the
      // sash, so the next createComposite can restore them.
      packageTable.addListener(SWT.Resize, new Listener()
      {
         public void handleEvent(Event event)
         {
            settings.setPackageWeights(sashForm.getWeights());
         }
      });
      
      Composite rightComp = new Composite(sashForm, SWT.NONE);
      rightComp.setLayoutData(new GridData(GridData.FILL_BOTH));
      GridLayout rightLayout = new GridLayout();
      rightLayout.marginWidth = 5;
      rightLayout.marginHeight = 0;
      rightLayout.verticalSpacing = 4;
      rightComp.setLayout(rightLayout);
      
      Label classLbl = new Label(rightComp, SWT.NONE);
      classLbl.setText("Classes in Package:");
      classTree = new IndexResultTree(rightComp, SWT.BORDER);
      GridData classData = new GridData(GridData.FILL_BOTH);
      classTree.setLayoutData(classData);
      // Double clicks are detected by timing successive button releases; mouseDoubleClick is left
      // empty.
      classTree.addMouseListener(new MouseListener()
      {
         // Time of the previous release in milliseconds; because it starts at zero, the first
         // release can never count as a double click.
         long lastClickTime = 0;

         public void mouseDoubleClick(MouseEvent arg0)
         {
         }

         public void mouseDown(MouseEvent arg0)
         {
         }

         public void mouseUp(MouseEvent arg0)
         {
            long nowTime = System.currentTimeMillis();
            // Two releases at most 400 ms apart open the selection; the time is updated on every
            // release, so three quick clicks open it twice.
            if ((nowTime - lastClickTime) <= 400)
            {
               openSelectedClass();
            }
            lastClickTime = nowTime;
         }
      });
      classTree.addKeyListener(new KeyListener()
      {
         // Enter on a single selected row toggles a top-level row open or shut and then opens the
         // selected class or member page.
         public void keyPressed(KeyEvent arg0)
         {
            if (arg0.keyCode == SWT.CR)
            {
               TreeItem[] sel = classTree.getSelection();
               if (sel != null && sel.length == 1)
               {
                  TreeItem item = sel[0];
                  // Only top-level rows have no parent item; member rows go straight to opening.
                  if (item.getParentItem() == null)
                  {
                     // not a leaf node, so see if we should expand/collapse it
                     if (!item.getExpanded())
                     {
                        // Called directly because SWT's setExpanded does not send an Expand event,
                        // so treeExpanded would not load the members.
                        expandClassItem(item);
                        item.setExpanded(true);
                     }
                     else
                     {
                        item.setExpanded(false);
                     }
                  }
                  openSelectedClass();
               }
            }
         }
         public void keyReleased(KeyEvent arg0)
         {
         }
      });
      classTree.addTreeListener(new TreeListener()
      {
         public void treeCollapsed(TreeEvent event)
         {
         }
         
         // Loads a class's members when the user first expands its row; expandClassItem leaves
         // rows that are already filled unchanged.
         public void treeExpanded(TreeEvent event)
         {
            Object src = event.getSource();
            if (src instanceof Tree)
            {
               // event.item is the row being expanded.
               TreeItem item = (TreeItem)event.item;
               expandClassItem(item);
            }
         }
      });
      
      // Runs after classTree exists, because reload clears both widgets.
      this.reload();      
      // The stored weights are expected to hold one value per sash child, two here.
      sashForm.setWeights(settings.getPackageWeights());

      return sashForm;
   }

   /**
    * Empties the class tree and refills the package table from a fresh loadPackages call.
    */
   public void reload()
   {
      if (packageTable == null)
      {
         return;
      }
      packageTable.removeAll();
      classTree.removeAll();
      this.loadPackages();
      TableItem item = null;
      // Rows are added in the sorted order of packages, so table index and vector index stay
      // equal.
      for (int i = 0; i < packages.size(); i++)
      {
         PackageEntry entry = (PackageEntry)packages.elementAt(i);
         item = new TableItem(packageTable, SWT.NONE);
         item.setImage(SearchConstants.packageIcon);
         item.setText(entry.getName());
      }
   }

   /**
    * Returns a row's position among the class tree's top-level rows, or -1 for a member row or an
    * unknown item; that position is the row's index into the shown package's class list.
    */
   public int indexOfItem(TreeItem item)
   {
      TreeItem[] items = classTree.getItems();
      for (int i = 0; i < items.length; i++)
      {
         if (items[i].equals(item))
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * Replaces a class row's placeholder child with the class's fields and methods, read from the
    * class's HTML page; a row whose only child is not the placeholder, such as one already filled,
    * is left alone.
    */
   private void expandClassItem(TreeItem item)
   {
      // if this item has only one child, that is probably
      // our dummy item used to signal that we have not yet
      // read the class members from the class's HTML file
      if (item.getItemCount() == 1)
      {
         TreeItem child = item.getItems()[0];
         if (child.getText().equals(SearchConstants.booleanTag))
         {
            // -1 means the row is not top-level, so no list entry belongs to it.
            int index = indexOfItem(item);
            if (index != -1)
            {
               // The class tree keeps the entry of the package it shows, which owns this row's
               // class list even when type-ahead has cleared the package selection.
               PackageEntry entry = (PackageEntry)classTree.getData();
               // Normally filled by the selection handler; when missing, it is rebuilt below with
               // the same parsing used there.
               PackageClassList list = (PackageClassList)entryCache.get(entry);
               if (list == null)
               {
                  // Same package-frame.html parsing as in the selection handler, yielding headers
                  // and classes in page order.
                  list = new PackageClassList()
                  {
                     private Vector entries = new Vector(); 
                     {  // parse the package frame to get the class list
                        boolean inClassList = false;
                        boolean readingInterfaces = false;
                        String baseDir = GeneralUtils.replaceAll(entry.getName(), ".", File.separator);
                        File contentsFile = new File(entry.getDirectory() + File.separator
                              + baseDir + File.separator + "package-frame.html");
                        try (BufferedReader in = new BufferedReader(new FileReader(contentsFile)))
                        {
                           String line = null;
                           while ((line = in.readLine()) != null)
                           {
                              if (line.startsWith("<A"))
                              {
                                 if (inClassList)
                                 {
                                    if (readingInterfaces)
                                    {
                                       int start = line.lastIndexOf("<I>") + 3;
                                       int end = line.lastIndexOf("</I>");
                                       String className = line.substring(start, end);
                                       entries.add(new ApiClassEntry(entry.getDirectory(),
                                             baseDir + File.separator + className + ".html", className));                                   
                                    }
                                    else
                                    {
                                       int start = line.lastIndexOf("\">") + 2;
                                       int end = line.lastIndexOf("</A>");
                                       String className = line.substring(start, end);
                                       entries.add(new ApiClassEntry(entry.getDirectory(),
                                             baseDir + File.separator + className + ".html", className));
                                    }
                                 }
                              }
                              else
                              {
                                 if (line.startsWith(SECTION_INTERFACES))
                                 {
                                    entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_INTERFACES));
                                    inClassList = true;
                                    readingInterfaces = true;
                                 }
                                 else if (line.startsWith(SECTION_CLASSES))
                                 {
                                    entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_CLASSES));
                                    inClassList = true;
                                    readingInterfaces = false;
                                 }
                                 else if (line.startsWith(SECTION_EXCEPTIONS))
                                 {
                                    entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_EXCEPTIONS));
                                    inClassList = true;
                                    readingInterfaces = false;
                                 }
                                 else if (line.startsWith(SECTION_ERRORS))
                                 {
                                    entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_ERRORS));
                                    inClassList = true;
                                    readingInterfaces = false;
                                 }
                              }
                           }
                        }
                        catch (IOException ioe)
                        {
                           ErrorReporter.printError(ioe);
                        }
                     }
                     public Vector getEntries()
                     {
                        return entries;
                     }
                  };
                  entryCache.put(entry, list);
               }
               // The row's top-level position is its list index, because the tree was filled from
               // this list one row per entry.
               final ApiClassEntry classEntry = (ApiClassEntry)list.getEntries().elementAt(index);
               // The cached entry keeps the members of an earlier expand; the page is read afresh.
               classEntry.getMembers().clear();
               try (BufferedReader in = new BufferedReader(new FileReader(classEntry.getFullPath())))
               {
                  String line = null;
                  boolean found = false;
                  // found marks that the first detail section has been reached; from then on
                  // anchors are collected until the end marker.
                  while ((line = in.readLine()) != null)
                  {
                     if (!found)
                     {
                        if (line.startsWith("<!"))
                        {
                           // Members are collected from the first detail section (field,
                           // constructor, method...); anchors above it, such as summary links, are ignored.
                           if (line.indexOf(" DETAIL =") > 0)
                           {
                              // we've reached the 1st field or member description,
                              // so we can start processing each name
                              found = true;
                           }
                        }
                     }
                     else
                     {
                        // Inside the details, comment lines are only checked for the end marker
                        // and are never taken as members.
                        if (line.startsWith("<!"))
                        {
                           if (line.equals("<!-- ========= END OF CLASS DATA ========= -->"))
                           {
                              // we've reached the end of the field/method list,
                              // so stop searching
                              break;
                           }
                        }
                        else if (line.startsWith("<A NAME=\""))
                        {
                           // For <A NAME="size()"><!-- --></A>, the text between <A NAME=" and the
                           // last quote is size(), which is both the row text and the link anchor.
                           String member = line.substring("<A NAME=\"".length(),
                                 line.lastIndexOf("\""));
                           // Anchors ending in _detail label the start of a section rather than a
                           // member, so they are skipped.
                           if (!member.endsWith("_detail"))
                           {
                              classEntry.addMember(member);
                           }
                        }
                     }
                  }
                  Vector members = classEntry.getMembers();
                  // The comparer ranks methods, recognised by a trailing ")", ahead of fields, and
                  // compares names of the same kind with case-sensitive String.compareTo.
                  GeneralUtils.sortVector(members, true, new ItemComparer()
                  {
                     public int compare(Object a, Object b)
                     {
                        String s1 = (String)a;
                        String s2 = (String)b;
                        if (s1.endsWith(")")) // s1 is a method
                        {
                           if (s2.endsWith(")")) // both are methods
                           {
                              // compare the two method descriptions
                              return s1.compareTo(s2);
                           }
                           else
                           {
                              // s1 is a method and s2 is a field,
                              // so list method first
                              return -1;
                           }
                        }
                        else  // s1 is a field
                        {
                           if (s2.endsWith(")"))
                           {
                              // s1 is a field and s2 is a method,
                              // so list field after method
                              return 1;
                           }
                           else
                           {
                              // both are fields, so compare
                              // the two field names
                              return s1.compareTo(s2);
                           }
                        }
                     }
                  });
                  if (members.size() > 0)
                  {
                     // the dummy child takes the first member,
                     // new items are added for the rest
                     for (int i = 0; i < members.size(); i++)
                     {
                        TreeItem ti = null;
                        if (i == 0)
                        {
                           ti = child;
                        }
                        else
                        {
                           ti = new TreeItem(item, SWT.NONE);
                        }
                        String member = (String)members.elementAt(i);
                        ti.setText(member);
                        // A trailing ")" marks a method here, as in the sort.
                        if (member.endsWith(")"))
                        {
                           ti.setImage(SearchConstants.methodIcon);
                        }
                        else
                        {
                           ti.setImage(SearchConstants.fieldIcon);
                        }
                     }
                  }
                  else
                  {
                     // With no members the placeholder is removed; the row then has no children,
                     // so expandClassItem never reads this page for it again.
                     child.dispose();
                  }
               }
               catch (IOException ioe)
               {
                  // On a read failure the placeholder keeps its text, so the next expansion tries
                  // again after clearing the partly collected members.
                  ErrorReporter.printError(ioe);
               }
            }
         }         
      }
   }
   
   /**
    * Builds the package list from every visible API directory by scanning for package links in its
    * overview-frame.html, or in api/overview-frame.html below it when the first is absent.
    * Packages from all directories go into one list sorted case-insensitively, so the same name
    * can appear once per API.
    */
   public void loadPackages()
   {
      HelperSettings settings = HelperSettings.getInstance();
      String[] visibleNames = settings.getVisibleApiNames();
      packages = new Vector();
      for (int i = 0; i < visibleNames.length; i++)
      {
         String path = visibleNames[i];
         File topFile = new File(visibleNames[i] + File.separator + "overview-frame.html");
         if (topFile == null || !topFile.exists())
         {
            topFile = new File(visibleNames[i] + File.separator + "api" + File.separator
                  + "overview-frame.html");
            // topFile keeps the api path even when that file is missing too; opening it then fails
            // with FileNotFoundException, which is reported, and the directory adds no packages.
            if (topFile != null && topFile.exists())
            {
               path = visibleNames[i] + File.separator + "api";
            }
         }
         try
         {
            BufferedReader in = new BufferedReader(new FileReader(topFile));
            String line = null;
            while ((line = in.readLine()) != null)
            {
               // example format: <FONT CLASS="FrameItemFont"><A HREF="java/util/zip/package-frame.html" target="packageFrame">java.util.zip</A></FONT>
               if (line.startsWith("<FONT CLASS="))
               {
                  // In the sample line, the last "> ends just before java.util.zip, and cutting
                  // the 11-character </A></FONT> suffix leaves exactly the package name; the line
                  // must end with that suffix for the cut to land there.
                  int start = line.lastIndexOf("\">") + 2;
                  int end = line.length() - "</A></FONT>".length();
                  // The entry's directory is the folder that held overview-frame.html, so package
                  // and class paths resolve under the api subfolder when that file was used.
                  packages.add(new PackageEntry(this, topFile.getParent(), line.substring(start, end)));
               }
            }
            in.close();
         }
         catch (FileNotFoundException fnfe)
         {
            ErrorReporter.printError(fnfe);
         }
         catch (IOException ioe)
         {
            ErrorReporter.printError(ioe);
         }
      }
      // Lower-casing both names makes the order ignore case.
      GeneralUtils.sortVector(packages, true, new ItemComparer()
      {
         public int compare(Object a, Object b)
         {
            PackageEntry entryA = (PackageEntry)a;
            PackageEntry entryB = (PackageEntry)b;
            return entryA.getName().toLowerCase().compareTo(entryB.getName().toLowerCase());
         }
      });
   }
   
   /**
    * Opens the selected class's page, or the member's anchor on it when a member row is selected,
    * using the package selected in the table; headers, an empty or multiple selection, and a
    * missing package selection open nothing.
    */
   public void openSelectedClass()
   {
      int index = -1;
      String member = null;
      TreeItem[] sel = classTree.getSelection();
      if (sel != null && sel.length == 1)
      {
         TreeItem item = sel[0];
         TreeItem parentItem = item.getParentItem();
         // A member row supplies the anchor name, and its parent class row supplies the list
         // index.
         if (parentItem != null)
         {
            member = item.getText();
            item = parentItem;
         }
         // index stays -1 when the selection is empty or holds several rows, and the range check
         // below then does nothing.
         TreeItem[] items = classTree.getItems();
         for (int i = 0; i < items.length; i++)
         {
            if (items[i].equals(item))
            {
               index = i;
               break;
            }
         }
      }
      int pkgIndex = packageTable.getSelectionIndex();
      if (pkgIndex < 0)
      {
         // no package selected, so there is nothing to open
         return;
      }
      // Uses the table's selected package, whereas expandClassItem uses the package recorded on
      // the tree.
      PackageEntry entry = (PackageEntry)packages.elementAt(pkgIndex);
      PackageClassList list = (PackageClassList)entryCache.get(entry);
      if (list == null)
      {
         // Same package-frame.html parsing as in the selection handler.
         list = new PackageClassList()
         {
            private Vector entries = new Vector(); 
            {  // parse the package frame to get the class list
               boolean inClassList = false;
               boolean readingInterfaces = false;
               String baseDir = GeneralUtils.replaceAll(entry.getName(), ".", File.separator);
               File contentsFile = new File(entry.getDirectory() + File.separator
                     + baseDir + File.separator + "package-frame.html");
               try
               {
                  BufferedReader in = new BufferedReader(new FileReader(contentsFile));
                  String line = null;
                  while ((line = in.readLine()) != null)
                  {
                     if (line.startsWith("<A"))
                     {
                        if (inClassList)
                        {
                           if (readingInterfaces)
                           {
                              int start = line.lastIndexOf("<I>") + 3;
                              int end = line.lastIndexOf("</I>");
                              String className = line.substring(start, end);
                              entries.add(new ApiClassEntry(entry.getDirectory(),
                                    baseDir + File.separator + className + ".html", className));                                   
                           }
                           else
                           {
                              int start = line.lastIndexOf("\">") + 2;
                              int end = line.lastIndexOf("</A>");
                              String className = line.substring(start, end);
                              entries.add(new ApiClassEntry(entry.getDirectory(),
                                    baseDir + File.separator + className + ".html", className));
                           }
                        }
                     }
                     else
                     {
                        if (line.startsWith(SECTION_INTERFACES))
                        {
                           entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_INTERFACES));
                           inClassList = true;
                           readingInterfaces = true;
                        }
                        else if (line.startsWith(SECTION_CLASSES))
                        {
                           entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_CLASSES));
                           inClassList = true;
                           readingInterfaces = false;
                        }
                        else if (line.startsWith(SECTION_EXCEPTIONS))
                        {
                           entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_EXCEPTIONS));
                           inClassList = true;
                           readingInterfaces = false;
                        }
                        else if (line.startsWith(SECTION_ERRORS))
                        {
                           entries.add(new ApiClassEntry(entry.getDirectory(), null, SECTION_ERRORS));
                           inClassList = true;
                           readingInterfaces = false;
                        }
                     }
                  }
               }
               catch (IOException ioe)
               {
                  ErrorReporter.printError(ioe);
               }
            }
            public Vector getEntries()
            {
               return entries;
            }
         };
         entryCache.put(entry, list);
      }
      Vector items = list.getEntries();
      if (index >= 0 && index < items.size())
      {
         ApiClassEntry classEntry = (ApiClassEntry)items.elementAt(index);
         if (classEntry.getName() == null)
         {
            // we selected a section header, so do nothing
            return;
         }
         else if (member != null)
         {
            // For member size() in class page Foo.html, this opens Foo.html#size(), the anchor
            // read by expandClassItem.
            HelpUtils.openLink(classEntry.getFullPath() + "#" + member);
         }
         else
         {
            HelpUtils.openLink(classEntry.getFullPath());
         }
      }
   }
}
