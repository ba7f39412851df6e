/*
 * Keeps user settings in memory and saves them as an XML file in the application's config
 * directory, shared through a lazily created singleton. When that file does not exist yet, the
 * constructor copies a bundled template there and then loads it. readFrom maps each known child
 * element of the root to the matching setters and leaves a field at its current value when its
 * attribute is absent. writeTo writes every field back under the same element and attribute names,
 * so the two round-trip. String lists are stored as single attributes joined with the ,,.,,
 * delimiter.
 */
package com.garrano.helper;

import com.garrano.helper.internal.ApiNamePath;
import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;
import com.garrano.util.XmlFileDocument;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HelperSettings extends XmlFileDocument
{
    private static HelperSettings instance = null;

    /**
     * The first call builds the instance, which does file I/O and may copy the template; later
     * calls return that same object.
     */
    public static HelperSettings getInstance()
    {
        if(instance == null)
        {
            instance = new HelperSettings();
        }

        return instance;
    }

    //Homepage section
    private String homepage = "about:blank";

    //Position and size section
    private Rectangle windowBounds = new Rectangle(0,0,800,600);

    //API settings
    private String currentApi = SearchConstants.allItemsLabel;
    /**
     * Holds ApiNamePath entries; writeTo and getVisibleApiNames cast each element to that type.
     */
    private List apiDirectories = new ArrayList();
    private boolean showApiName = true;
    private int apiNameColumnWidth = 130;
    private int apiPathColumnWidth = 270;
    private boolean showContent = true;
    private boolean showPackage = true;
    private boolean showIndex = true;
    private boolean showSearch = true;
    private boolean showSearch2 = true;
    private boolean showExamples = true;
    private boolean showFavorite = true;

    //split viewer panel setttings
	private boolean showControlTab = true;
    /**
     * Both weight arrays need at least two entries, because readFrom overwrites indexes 0 and 1 in
     * place and writeTo prints them.
     */
    private int[] dividerWeights = new int[] {2,5};
    private int[] packageWeights = new int[] {1,1};
    private boolean showPackageName = false;
    private int searchMethodColumnWidth = 150;
    private int searchClassColumnWidth = 150;
	private String currentMethodName = "";
	private String currentClassName = "";
	/**
	 * These arrays start empty and are replaced as a whole by the split results in readFrom.
	 */
	private String[] methodNames = new String[0];
	private String[] classNames = new String[0];

	private int titleColumnWidth = 200;
	private int levelColumnWidth = 40;
	private String currentKeyword = "";
	private String[] keywords = new String[0];

	private String currentExampleKeyword = "";
	private String[] exampleKeywords = new String[0];
	private boolean showExampleNumbers = false;

	/**
	 * Holds Favorite entries; loadFavorites appends to it rather than replacing it.
	 */
	private Vector favorites = new Vector();

	private String currentUrl = "";
	private String[] urls = new String[0];
	String jdkHome = "C:\\java\\jdk1.4";
    private String fontName = "Dialog";
    private int fontHeight = 10;
    /**
     * An int style as defined by java.awt.Font, stored and parsed as a plain number.
     */
    private int fontStyle = Font.PLAIN; 

	public HelperSettings()
	{
        // The file name is the product name plus _EnvManager.xml, inside
        // AppConstants.getConfigPath().
        File file = new File(AppConstants.getConfigPath() + File.separator + 
            AppConstants.productName + "_EnvManager.xml");

        // A missing file is seeded from the bundled template resource so loadFile has content to
        // read on first start.
        if(file == null || !file.exists())
        {
            // If copying fails, the stack trace is printed and construction goes on to loadFile
            // anyway.
            try{
                InputStream inputStream = GeneralUtils.openResourceStream("/com/garrano/helper/initxmlfile/JavaAPIHelperEnv.xml");
                FileOutputStream outStream = new FileOutputStream(file);
                GeneralUtils.copyStream(inputStream,outStream);
                outStream.close();
                inputStream.close();
            }catch(IOException e){e.printStackTrace();}
        }

        // The path is set before loadFile so that the load reads this file.
        setFile(file);
		
        try
        {
            // An exception here is only printed; fields keep their defaults, or any values already
            // set before the failure.
            loadFile();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Walks only the direct child elements of the root and ignores unknown tags, so elements may
     * appear in any order. For a repeated tag the last one's attributes win, except Favorite,
     * whose topics add up. Booleans use Boolean.valueOf, so any text other than true in any letter
     * case reads as false: isShowContent="yes" sets showContent to false. Integers use
     * Integer.parseInt, whose NumberFormatException on text such as "130px" leaves readFrom and
     * skips the rest of that element and every element after it.
     */
    public void readFrom(Element rootElement)
    {
		Element node = null;

        NodeList homepageElementList = rootElement.getChildNodes();
        Node homepageElementNode = null;
        for (int i = 0; i < homepageElementList.getLength(); i++)
        {
        	homepageElementNode = homepageElementList.item(i);
            if (homepageElementNode instanceof Element)
            {
                node = (Element)homepageElementNode;
				String tabName = node.getTagName();
				if(tabName.equals("Homepage"))
				{
					String homepage = null;
					if ((homepage = GeneralUtils.getAttributeValue(node,
							"path")) != null)
					{
						setHomepage(homepage);
					}
				}
				else if(tabName.equals("Tabs"))
				{
					String isShowContent = null;
					if ((isShowContent = GeneralUtils.getAttributeValue(node,
							"isShowContent")) != null)
					{
						setShowContent(Boolean.valueOf(isShowContent).booleanValue());
					}

					String isShowPackage = null;
					if ((isShowPackage = GeneralUtils.getAttributeValue(node,
							"isShowPackage")) != null)
					{
						setShowPackage(Boolean.valueOf(isShowPackage).booleanValue());
					}
					
					String isShowIndex = null;
					if ((isShowIndex = GeneralUtils.getAttributeValue(node,
							"isShowIndex")) != null)
					{
						setShowIndex(Boolean.valueOf(isShowIndex).booleanValue());
					}

					String isShowSearch = null;
					if ((isShowSearch = GeneralUtils.getAttributeValue(node,
							"isShowSearch")) != null)
					{
						setShowSearch(Boolean.valueOf(isShowSearch).booleanValue());
					}

					String isShowSearch2 = null;
					if ((isShowSearch2 = GeneralUtils.getAttributeValue(node,
							"isShowSearch2")) != null)
					{
						setShowSearch2(Boolean.valueOf(isShowSearch2).booleanValue());
					}

					String isShowExamples = null;
					if ((isShowExamples = GeneralUtils.getAttributeValue(node,
							"isShowExamples")) != null)
					{
						setShowExamples(Boolean.valueOf(isShowExamples).booleanValue());
					}

					String isShowFavorite = null;
					if ((isShowFavorite = GeneralUtils.getAttributeValue(node,
							"isShowFavorite")) != null)
					{
						setShowFavorite(Boolean.valueOf(isShowFavorite).booleanValue());
					}
				}
				else if(tabName.equals("APIDirectories"))
				{
					String currentAPIHome = null;
					if ((currentAPIHome = GeneralUtils.getAttributeValue(node,
							"currentAPIHome")) != null)
					{
						// The value may be an API name or a path, since getVisibleApiNames matches
						// either.
						setCurrentApi(currentAPIHome);
					}

					String isShowAPIName = null;
					if ((isShowAPIName = GeneralUtils.getAttributeValue(node,
							"isShowAPIName")) != null)
					{
						setShowApiName(Boolean.valueOf(isShowAPIName).booleanValue());
					}

					String apiNameTableColumnWidth = null;
					if ((apiNameTableColumnWidth = GeneralUtils.getAttributeValue(node,
							"apiNameTableColumnWidth")) != null)
					{
						setApiNameColumnWidth(Integer.parseInt(apiNameTableColumnWidth));
					}

					String apiPathTableColumnWidth = null;
					if ((apiPathTableColumnWidth = GeneralUtils.getAttributeValue(node,
							"apiPathTableColumnWidth")) != null)
					{
						setApiPathColumnWidth(Integer.parseInt(apiPathTableColumnWidth));
					}

					// A fresh list replaces the old one, so only the entries under this element
					// remain; children with other tags are ignored.
					List temAPIDirectories = new ArrayList();
			        NodeList apiNamePathList = node.getChildNodes();
			        for (int j = 0; j < apiNamePathList.getLength(); j++)
			        {
						Node topicNodeNode = apiNamePathList.item(j);
			            if (topicNodeNode instanceof Element)
			            {
							Element topicNodeElement = (Element)topicNodeNode;
							if(topicNodeElement.getTagName().equals(ApiNamePath.getTagName()))
							{
								ApiNamePath apiNamePath = new ApiNamePath();
								// A read failure is swallowed, and the entry is still added with
								// whatever its readFrom filled in.
								try{
									apiNamePath.readFrom(topicNodeElement);
								}catch(Exception ex){}
								temAPIDirectories.add(apiNamePath);
							}
			            }
			        }
					setApiDirectories(temAPIDirectories);
				}
				else if(tabName.equals("WindowBounds"))
				{
                    String bounds = null;
					if ((bounds = GeneralUtils.getAttributeValue(node,
							"bounds")) != null)
					{
						// parseRectangle pairs with the formatRectangle call in writeTo, which
						// produces this attribute.
						setWindowBounds(parseRectangle(bounds));
					}
				}
				else if(tabName.equals("DividerWeights"))
				{
					String isShowControlTab = null;
					if ((isShowControlTab = GeneralUtils.getAttributeValue(node,
							"isShowControlTab")) != null)
					{
						setShowControlTab(Boolean.valueOf(isShowControlTab).booleanValue());
					}

                    String left = null;
					if ((left = GeneralUtils.getAttributeValue(node,
							"left")) != null)
					{
						// Writing into the existing array means that an array a caller got earlier
						// from getDividerWeights sees the loaded values; PackageWeights below
						// works the same way.
						dividerWeights[0] = Integer.parseInt(left);
					}

                    String right = null;
					if ((right = GeneralUtils.getAttributeValue(node,
							"right")) != null)
					{
						dividerWeights[1] = Integer.parseInt(right);
					}
				}
				else if(tabName.equals("PackageWeights"))
				{
                    String top = null;
					if ((top = GeneralUtils.getAttributeValue(node,
							"top")) != null)
					{
						packageWeights[0] = Integer.parseInt(top);
					}

                    String bottom = null;
					if ((bottom = GeneralUtils.getAttributeValue(node,
							"bottom")) != null)
					{
						packageWeights[1] = Integer.parseInt(bottom);
					}
				}
				else if(tabName.equals("IndexPane"))
				{
					String isShowPackageName = null;
					if ((isShowPackageName = GeneralUtils.getAttributeValue(node,
							"isShowPackageName")) != null)
					{
						setShowPackageName(Boolean.valueOf(isShowPackageName).booleanValue());
					}
				}
				else if(tabName.equals("SearchTexts"))
				{
					String methodTableColumnWidth = null;
					if ((methodTableColumnWidth = GeneralUtils.getAttributeValue(node,
							"methodTableColumnWidth")) != null)
					{
						setSearchMethodColumnWidth(Integer.parseInt(methodTableColumnWidth));
					}

					String classTableColumnWidth = null;
					if ((classTableColumnWidth = GeneralUtils.getAttributeValue(node,
							"classTableColumnWidth")) != null)
					{
						setSearchClassColumnWidth(Integer.parseInt(classTableColumnWidth));
					}

					String currentMethodName = null;
					if ((currentMethodName = GeneralUtils.getAttributeValue(node,
							"currentMethodName")) != null)
					{
						setCurrentMethodName(currentMethodName);
					}

					String currentClassName = null;
					if ((currentClassName = GeneralUtils.getAttributeValue(node,
							"currentClassName")) != null)
					{
						setCurrentClassName(currentClassName);
					}

					String methodNameArray = null;
					if ((methodNameArray = GeneralUtils.getAttributeValue(node,
							"methodNameArray")) != null)
					{
						// The delimiter matches the one writeTo passes to GeneralUtils.join for
						// every list attribute.
						setMethodNames(GeneralUtils.split(methodNameArray,",,.,,"));
					}

					String classNameArray = null;
					if ((classNameArray = GeneralUtils.getAttributeValue(node,
							"classNameArray")) != null)
					{
						setClassNames(GeneralUtils.split(classNameArray,",,.,,"));
					}
				}
				else if(tabName.equals("SearchTexts2"))
				{
					String titleTableColumnWidth = null;
					if ((titleTableColumnWidth = GeneralUtils.getAttributeValue(node,
							"titleTableColumnWidth")) != null)
					{
						setTitleColumnWidth(Integer.parseInt(titleTableColumnWidth));
					}

					String levelTableColumnWidth = null;
					if ((levelTableColumnWidth = GeneralUtils.getAttributeValue(node,
							"levelTableColumnWidth")) != null)
					{
						setLevelColumnWidth(Integer.parseInt(levelTableColumnWidth));
					}

					String currentKeyword = null;
					if ((currentKeyword = GeneralUtils.getAttributeValue(node,
							"currentKeyword")) != null)
					{
						setCurrentKeyword(currentKeyword);
					}

					String keywordArray = null;
					if ((keywordArray = GeneralUtils.getAttributeValue(node,
							"keywordArray")) != null)
					{
						setKeywords(GeneralUtils.split(keywordArray,",,.,,"));
					}
				}
				else if(tabName.equals("Examples"))
				{
					String currentSearchKeyword = null;
					if ((currentSearchKeyword = GeneralUtils.getAttributeValue(node,
							"currentSearchKeyword")) != null)
					{
						setCurrentExampleKeyword(currentSearchKeyword);
					}

					String searchKeywordArray = null;
					if ((searchKeywordArray = GeneralUtils.getAttributeValue(node,
							"searchKeywordArray")) != null)
					{
						setExampleKeywords(GeneralUtils.split(searchKeywordArray,",,.,,"));
					}

					String isShowExampleNumbers = null;
					if ((isShowExampleNumbers = GeneralUtils.getAttributeValue(node,
							"isShowExampleNumbers")) != null)
					{
						setShowExampleNumbers(Boolean.valueOf(isShowExampleNumbers).booleanValue());
					}
				}
				else if(tabName.equals("Favorite"))
				{
					// Topics are appended to the current favorites, so loading twice without
					// clearing lists them twice.
					loadFavorites(node);
				}
				else if(tabName.equals("WebBrowser"))
				{
					String currentURL = null;
					if ((currentURL = GeneralUtils.getAttributeValue(node,
							"currentURL")) != null)
					{
						setCurrentUrl(currentURL);
					}

					String urlArray = null;
					if ((urlArray = GeneralUtils.getAttributeValue(node,
							"urlArray")) != null)
					{
						setUrls(GeneralUtils.split(urlArray,",,.,,"));
					}
				}
				else if(tabName.equals("JDKHome"))
				{
					String name = null;
					if ((name = GeneralUtils.getAttributeValue(node,
							"name")) != null)
					{
						setJdkHome(name);
					}
				}
                else if(tabName.equals("TextEditFont"))
                {                        
                    String name = null;
                    if ((name = GeneralUtils.getAttributeValue(node,
                                    "name")) != null)
                    {
                        setFontName(name);
                    }

                    String height = null;
                    if ((height = GeneralUtils.getAttributeValue(node,
                                    "height")) != null)
                    {
                        setFontHeight(Integer.parseInt(height));
                    }        
                    
                    String style = null;
                    if ((style = GeneralUtils.getAttributeValue(node,
                            "style")) != null)
                    {
                        // The style is stored as a number, matching the int that writeTo prints.
                        setFontStyle(Integer.parseInt(style));
                    }        
                }
            }
        }
    }

    /**
     * Reads only Topic children; a missing name or url becomes an empty string, so every Favorite
     * gets non-null text.
     */
    private void loadFavorites(Element rootElement)
    {
        Element node = null;

        NodeList topicElementList = rootElement.getChildNodes();
        Node topicElementNode = null;
        for (int i = 0; i < topicElementList.getLength(); i++)
        {
            topicElementNode = topicElementList.item(i);
            if (topicElementNode instanceof Element)
            {
                node = (Element)topicElementNode;
				if(!node.getTagName().equals("Topic")) continue;
				
				String name = "";
				String url = "";
				
				String nameTemp = null;
				if ((nameTemp = GeneralUtils.getAttributeValue(node,
						"name")) != null)
				{
					name = nameTemp;
				}

				String urlTemp = null;
				if ((urlTemp = GeneralUtils.getAttributeValue(node,
						"url")) != null)
				{
					url = urlTemp;
				}

				// Favorites keep the order in which their Topic elements appear.
				Favorite favor = new Favorite(name,url);
				favorites.add(favor);
			}
		}
	}

    /**
     * Writes the Env root and one element per settings group in a fixed order; WindowBounds is the
     * only element skipped, and only when the bounds are null. The homepage, API, search, example,
     * favorite and browser strings go through GeneralUtils.escapeXml. Booleans and ints print in
     * their Java string forms, such as true or 130, which Boolean.valueOf and Integer.parseInt
     * read back.
     */
    public void writeTo(PrintWriter pw)
    {
        pw.println("<Env>");

		pw.println("<Homepage path=\"" + GeneralUtils.escapeXml(getHomepage()) + "\" />");

		pw.println("<Tabs " +
				"isShowContent=\"" + isShowContent() + "\" " +
				"isShowPackage=\"" + isShowPackage() + "\" " +
				"isShowIndex=\"" + isShowIndex() + "\" " +
				"isShowSearch=\"" + isShowSearch() + "\" " +
				"isShowSearch2=\"" + isShowSearch2() + "\" " +
				"isShowExamples=\"" + isShowExamples() + "\" " +
				"isShowFavorite=\"" + isShowFavorite() + "\"" +
				"  />");
		
		pw.println("<APIDirectories " +
				"currentAPIHome=\"" + GeneralUtils.escapeXml(getCurrentApi()) + "\" " +
				"isShowAPIName=\"" + isShowApiName() + "\" " +
				"apiNameTableColumnWidth=\"" + getApiNameColumnWidth() + "\" " +
				"apiPathTableColumnWidth=\"" + getApiPathColumnWidth() + "\">");
		// A null list still writes an empty APIDirectories element.
		if(apiDirectories != null)
		{
			for(int i = 0;i< apiDirectories.size();i++)
			{
				((ApiNamePath)apiDirectories.get(i)).writeTo(pw);
			}
		}
		pw.println("</APIDirectories>");


        if(getWindowBounds() != null)
		{
			pw.println("<WindowBounds bounds=\"" + formatRectangle(getWindowBounds()) + "\" />");
		}

		pw.println("<DividerWeights " + 
				"isShowControlTab=\"" + isShowControlTab() + "\" " +
                "left=\"" + dividerWeights[0] + "\" " +
                "right=\"" + dividerWeights[1] + "\" />");
        
        pw.println("<PackageWeights " + 
                "top=\"" + packageWeights[0] + "\" " +
                "bottom=\"" + packageWeights[1] + "\" />");

        pw.println("<IndexPane " +
        		"isShowPackageName=\"" + isShowPackageName() + "\" />");
		// Each array is joined with ,,.,, and the joined text is then escaped as one attribute
		// value.
		pw.println("<SearchTexts " + 
                "methodTableColumnWidth=\"" + getSearchMethodColumnWidth() + "\" " +
                "classTableColumnWidth=\"" + getSearchClassColumnWidth() + "\" " +
				"currentMethodName=\"" + GeneralUtils.escapeXml(getCurrentMethodName()) + "\" " +
				"currentClassName=\"" + GeneralUtils.escapeXml(getCurrentClassName()) + "\" " +
                "methodNameArray=\"" + GeneralUtils.escapeXml(GeneralUtils.join(getMethodNames(),",,.,,")) + "\" " + 
                "classNameArray=\"" + GeneralUtils.escapeXml(GeneralUtils.join(getClassNames(),",,.,,")) + "\" />");
		pw.println("<SearchTexts2 " +
                "titleTableColumnWidth=\"" + getTitleColumnWidth() + "\" " +
                "levelTableColumnWidth=\"" + getLevelColumnWidth() + "\" " +
				"currentKeyword=\"" + GeneralUtils.escapeXml(getCurrentKeyword()) + "\" " +
                "keywordArray=\"" + GeneralUtils.escapeXml(GeneralUtils.join(getKeywords(),",,.,,")) + "\" />");
		pw.println("<Examples " +
				"currentSearchKeyword=\"" + GeneralUtils.escapeXml(getCurrentExampleKeyword()) + "\" " +
                "searchKeywordArray=\"" + GeneralUtils.escapeXml(GeneralUtils.join(getExampleKeywords(),",,.,,")) + "\" " +
				"isShowExampleNumbers=\"" + isShowExampleNumbers() + "\" />");

		pw.println("<Favorite>");
		// Each favorite's title is written as the name attribute, which loadFavorites passes back
		// as the first Favorite constructor argument.
		for(int i = 0;i<favorites.size();i++)
		{
			Favorite favor = (Favorite)favorites.elementAt(i);
			pw.println("<Topic " + "name=\"" + GeneralUtils.escapeXml(favor.getTitle()) + "\" " +
            			"url=\"" + GeneralUtils.escapeXml(favor.getUrl()) + "\" />");
		}
		pw.println("</Favorite>");
		

		pw.println("<WebBrowser " +
				"currentURL=\"" + GeneralUtils.escapeXml(getCurrentUrl()) + "\" " +
				"urlArray=\"" + GeneralUtils.escapeXml(GeneralUtils.join(getUrls(),",,.,,")) + "\" />");
		// readFrom reads the JDK home from the "name" attribute
		pw.println("<JDKHome " +
				"name=\"" + getJdkHome() + "\" />");
        pw.println("<TextEditFont " +
                "name=\"" + getFontName() + "\" " +
                "height=\"" + getFontHeight() + "\" " +
                "style=\"" + getFontStyle() + "\" />");
        pw.println("</Env>");
    }

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public boolean isShowContent() {
		return showContent;
	}

	public void setShowContent(boolean showContent) {
		this.showContent = showContent;
	}

	public boolean isShowPackage() {
		return showPackage;
	}

	public void setShowPackage(boolean showPackage) {
		this.showPackage = showPackage;
	}

	public boolean isShowIndex() {
		return showIndex;
	}

	public void setShowIndex(boolean showIndex) {
		this.showIndex = showIndex;
	}

	public boolean isShowSearch() {
		return showSearch;
	}

	public void setShowSearch(boolean showSearch) {
		this.showSearch = showSearch;
	}

	public boolean isShowSearch2() {
		return showSearch2;
	}

	public void setShowSearch2(boolean showSearch2) {
		this.showSearch2 = showSearch2;
	}

	public boolean isShowExamples() {
		return showExamples;
	}

	public void setShowExamples(boolean showExamples) {
		this.showExamples = showExamples;
	}

	public boolean isShowFavorite() {
		return showFavorite;
	}

	public void setShowFavorite(boolean showFavorite) {
		this.showFavorite = showFavorite;
	}

	public String getCurrentApi() {
		return currentApi;
	}

	/**
	 * The stored value may be an API name, a path or SearchConstants.allItemsLabel, and
	 * getVisibleApiNames accepts each.
	 */
	public void setCurrentApi(String currentAPIHome) {
		this.currentApi = currentAPIHome;
	}

	public boolean isShowApiName() {
		return showApiName;
	}

	public void setShowApiName(boolean showAPIName) {
		this.showApiName = showAPIName;
	}

	public int getApiNameColumnWidth() {
		return apiNameColumnWidth;
	}

	public void setApiNameColumnWidth(int apiNameTableColumnWidth) {
		this.apiNameColumnWidth = apiNameTableColumnWidth;
	}

	public int getApiPathColumnWidth() {
		return apiPathColumnWidth;
	}

	public void setApiPathColumnWidth(int apiPathTableColumnWidth) {
		this.apiPathColumnWidth = apiPathTableColumnWidth;
	}

	/**
	 * Returns the live list, so changes callers make to it are what writeTo saves.
	 */
	public List getApiDirectories() {
		return apiDirectories;
	}

	/**
	 * The list must hold only ApiNamePath objects and must not be null for getVisibleApiNames,
	 * which calls size on it.
	 */
	public void setApiDirectories(List apiDirectories) {
		this.apiDirectories = apiDirectories;
	}

	/**
	 * Returns the path of the API whose name or path equals currentApi. For entries A at p1 and B
	 * at p2, "B" or "p2" gives {p2}, while null, "(All API Items)" or a name not in the list gives
	 * {p1, p2}. An empty list gives an empty array.
	 */
	public String[] getVisibleApiNames()
	{
		// Sized for every entry up front, though a match returns a separate one-element array
		// instead.
		String[] visibleNames = new String[apiDirectories.size()];
		if(getCurrentApi() != null
				&& !getCurrentApi().equals(SearchConstants.allItemsLabel))
		{
			for(int i = 0;i< apiDirectories.size();i++)
			{
				ApiNamePath path = (ApiNamePath)apiDirectories.get(i);
				// The first entry whose name or path equals currentApi wins, so of two entries
				// with the same name only the earlier one's path is returned.
				if(path.getName().equals(getCurrentApi()) || path.getPath().equals(getCurrentApi()))
				{
					return new String[]{path.getPath()};
				}
			}

			// No entry matched, so the result falls back to every path, as in the all-items case.
			for(int i = 0;i< apiDirectories.size();i++)
			{
				visibleNames[i] = ((ApiNamePath)apiDirectories.get(i)).getPath();
			}
		}
		else
		{
			for(int i = 0;i< apiDirectories.size();i++)
			{
				visibleNames[i] = ((ApiNamePath)apiDirectories.get(i)).getPath();
			}
		}

		return visibleNames;
	}

	public Rectangle getWindowBounds() {
		return windowBounds;
	}

	public void setWindowBounds(Rectangle windowBounds) {
		this.windowBounds = windowBounds;
	}

	public boolean isShowControlTab() {
		return showControlTab;
	}

	public void setShowControlTab(boolean showControlTab) {
		this.showControlTab = showControlTab;
	}

	/**
	 * Returns the live array; readFrom writes into it in place, and writeTo prints its first two
	 * entries.
	 */
	public int[] getDividerWeights() {
		return dividerWeights;
	}

	/**
	 * A replacement array needs at least two entries, since readFrom and writeTo index 0 and 1.
	 */
	public void setDividerWeights(int[] dividerWeights) {
		this.dividerWeights = dividerWeights;
	}

	public int[] getPackageWeights() {
		return packageWeights;
	}

	public void setPackageWeights(int[] packageWeights) {
		// The same two-entry rule as for divider weights applies here.
		this.packageWeights = packageWeights;
	}

	public boolean isShowPackageName() {
		return showPackageName;
	}

	public void setShowPackageName(boolean showPackageName) {
		this.showPackageName = showPackageName;
	}

	public int getSearchMethodColumnWidth() {
		return searchMethodColumnWidth;
	}

	public void setSearchMethodColumnWidth(int methodTableColumnWidth) {
		this.searchMethodColumnWidth = methodTableColumnWidth;
	}

	public int getSearchClassColumnWidth() {
		return searchClassColumnWidth;
	}

	public void setSearchClassColumnWidth(int classTableColumnWidth) {
		this.searchClassColumnWidth = classTableColumnWidth;
	}

	public String getCurrentMethodName() {
		return currentMethodName;
	}

	public void setCurrentMethodName(String currentMethodName) {
		this.currentMethodName = currentMethodName;
	}

	public String getCurrentClassName() {
		return currentClassName;
	}

	public void setCurrentClassName(String currentClassName) {
		this.currentClassName = currentClassName;
	}

	public String[] getMethodNames() {
		return methodNames;
	}

	public void setMethodNames(String[] methodNames) {
		this.methodNames = methodNames;
	}

	public String[] getClassNames() {
		return classNames;
	}

	public void setClassNames(String[] classNames) {
		this.classNames = classNames;
	}

	public int getTitleColumnWidth() {
		return titleColumnWidth;
	}

	public void setTitleColumnWidth(int titleTableColumnWidth) {
		this.titleColumnWidth = titleTableColumnWidth;
	}

	public int getLevelColumnWidth() {
		return levelColumnWidth;
	}

	public void setLevelColumnWidth(int levelTableColumnWidth) {
		this.levelColumnWidth = levelTableColumnWidth;
	}

	public String getCurrentKeyword() {
		return currentKeyword;
	}

	public void setCurrentKeyword(String currentKeyword) {
		this.currentKeyword = currentKeyword;
	}

	public String[] getKeywords() {
		return keywords;
	}

	public void setKeywords(String[] keywordArray) {
		this.keywords = keywordArray;
	}


	public String getCurrentExampleKeyword() {
		return currentExampleKeyword;
	}

	public void setCurrentExampleKeyword(String currentSearchKeyword) {
		this.currentExampleKeyword = currentSearchKeyword;
	}

	public String[] getExampleKeywords() {
		return exampleKeywords;
	}

	public void setExampleKeywords(String[] searchKeywordArray) {
		this.exampleKeywords = searchKeywordArray;
	}

	public boolean isShowExampleNumbers() {
		return showExampleNumbers;
	}

	public void setShowExampleNumbers(boolean isShowExampleNumbers) {
		this.showExampleNumbers = isShowExampleNumbers;
	}

	/**
	 * Returns the live Vector; writeTo casts every element to Favorite.
	 */
	public Vector getFavorites() {
		return favorites;
	}

	/**
	 * The new Vector must hold only Favorite objects, as writeTo casts each element.
	 */
	public void setFavorites(Vector favorites) {
		this.favorites = favorites;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public void setCurrentUrl(String currentURL) {
		this.currentUrl = currentURL;
	}

	public String[] getUrls() {
		return urls;
	}

	public void setUrls(String[] urlArray) {
		this.urls = urlArray;
	}

	public String getJdkHome()
	{
		return jdkHome;
	}

	public void setJdkHome(String name)
	{
		jdkHome = name;
	}

    public String getFontName()
    {
        return fontName;
    }

    public void setFontName(String name)
    {
        fontName = name;
    }

    public int getFontHeight()
    {
        return fontHeight;
    }

    public void setFontHeight(int height)
    {
        fontHeight = height;
    }

    public int getFontStyle()
    {
        return fontStyle;
    }

    public void setFontStyle(int style)
    {
        fontStyle = style;
    }
}
