/*
 * Runs a query string against one index folder and collects the matching pages as SearchResult
 * entries in Lucene's ranking order. Terms without a field prefix match the contents field built
 * by FileDocument. On any error, such as a bad query or a missing index, the message appears in an
 * SWT error box titled Keywords, and whatever results were gathered so far are returned, often
 * none.
 */
package com.garrano.helper.internal.search;

import com.garrano.helper.BrowserPanel;

import java.util.Vector;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class LuceneSearch
{
    public static Vector search(String query, String indexDirectory)
    {
        Vector result = new Vector();

        try
        {
            Searcher searcher = new IndexSearcher(indexDirectory);
            try
            {
                Query q = QueryParser.parse(query, "contents", new StandardAnalyzer());

                Hits hits = searcher.search(q);
                for (int i = 0; i < hits.length(); i++)
                {
                    Document doc = hits.doc(i);
                    String url = doc.get("url");
                    if (url != null)
                    {
                        String title = doc.get("title");
                        // The index passed on is the hit position, so skipped hits without a url
                        // leave gaps in the numbering.
                        result.add(new SearchResult(title, url, i));
                    }
                }
            }
            finally
            {
                searcher.close();
            }
        }
        catch (Exception e)
        {
            MessageBox msgBox = new MessageBox(BrowserPanel.shell, SWT.ICON_ERROR);
            msgBox.setMessage(e.getMessage());
            msgBox.setText("Keywords");
            msgBox.open();
        }
        return result;
    }
}
