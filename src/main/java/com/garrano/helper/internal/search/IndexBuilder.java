/*
 * Builds a Lucene index over the HTML files under a directory tree. buildIndex writes it first to
 * a scratch folder under SearchConstants.indexDirectory and only then moves it to the target path,
 * while addFilesToIndex walks the tree recursively and hands each file to FileDocument. Any
 * failure is swallowed, so callers get no signal whether an index was produced.
 */
package com.garrano.helper.internal.search;

import com.garrano.helper.SearchConstants;
import com.garrano.util.ExtensionFileFilter;
import com.garrano.util.GeneralUtils;

import java.io.File;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexWriter;

public class IndexBuilder
{
    public static final ExtensionFileFilter htmlFilter = new ExtensionFileFilter(new String[]
    { ".html", ".htm" });

    public static void buildIndex(String htmlDir, String indexDir)
    {
        try
        {
            if (htmlDir == null || htmlDir.length() <= 0)
                return;

            File htmlDirFile = new File(htmlDir);
            if (htmlDirFile == null || !htmlDirFile.exists())
                return;

            // Any leftover scratch folder is cleared first, so the new index never mixes with an
            // earlier run.
            File tempIndexDir = tempIndexDir();
            if (tempIndexDir != null || tempIndexDir.exists())
                GeneralUtils.deleteRecursively(tempIndexDir);
            GeneralUtils.ensureDirectory(tempIndexDir);

            // The true flag makes the writer start a new index instead of appending.
            IndexWriter writer = new IndexWriter(tempIndexDir, new StandardAnalyzer(), true);
            try
            {
                addFilesToIndex(writer, htmlDirFile);

                writer.optimize();
            }
            finally
            {
                writer.close();
            }

            // The old index is removed only after the new one is closed, so it stays usable while
            // indexing runs.
            File indexDirFile = new File(indexDir);
            if (indexDirFile != null && indexDirFile.exists())
                GeneralUtils.deleteRecursively(indexDirFile);
            tempIndexDir.renameTo(indexDirFile);
        }
        catch (Exception e)
        {
            /**
             * ignore any error, if encounter, just don't build index
             * 
             */
        }
    }

    public static void addFilesToIndex(IndexWriter indexWriter, File dir) throws Exception
    {
        if (dir.isDirectory())
        {
            File[] files = dir.listFiles(htmlFilter);
            for (int i = 0; i < files.length; i++)
            {
                addFilesToIndex(indexWriter, files[i]);
            }
        }
        else
            indexWriter.addDocument(FileDocument.createDocument(dir));
    }

    public static File tempIndexDir()
    {
        return new File(new StringBuffer().append(SearchConstants.indexDirectory).append(
                File.separator).append("TempIndexOutputDirectory").toString());
    }
}
