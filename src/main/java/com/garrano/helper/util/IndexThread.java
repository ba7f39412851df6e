/*
 * Background job that walks the chosen ApiNamePath entries in order and builds a search index for
 * each API path into indexDirectory plus the sanitized path. An entry is skipped when that folder
 * already exists, so an old index is reused until it is deleted.
 */
package com.garrano.helper.util;

import com.garrano.helper.SearchConstants;
import com.garrano.helper.internal.ApiNamePath;
import com.garrano.helper.internal.search.IndexBuilder;

import java.io.File;
import java.util.List;

class IndexThread extends Thread
{
    List entries = null;
    
    public IndexThread(List value)
    {
        entries = value;
    }
    
    public void run()
    {
        for(int i=0; i<entries.size(); i++)
        {
            ApiNamePath api = (ApiNamePath)entries.get(i);
            String indexDir = new StringBuffer(String.valueOf(SearchConstants.indexDirectory)).append(
                    File.separator).append(HelpUtils.sanitizeFileName(api.getPath())).toString();

            File indexDirFile = new File(indexDir);
            if (indexDirFile == null || !indexDirFile.exists())
            {
                IndexBuilder.buildIndex(api.getPath(), indexDir);
            }
        }
    }
}
