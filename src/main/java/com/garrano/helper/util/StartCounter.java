/*
 * Adds one to the persisted StartCount value on each run. Once the value read exceeds 18, e.g. 19,
 * it runs UiRefreshTask on the shell's UI thread and waits for it.
 */
package com.garrano.helper.util;

import com.garrano.helper.BrowserPanel;
import com.garrano.util.EnvProperties;

import org.eclipse.swt.widgets.Widget;

class StartCounter extends Thread
{
    public void run()
    {
        int currentCount = EnvProperties.getIntegerOrDefault("StartCount", new Integer(0));
        EnvProperties.setString("StartCount", "" + (currentCount + 1));
        if (currentCount > 18)
        {
            ((Widget) BrowserPanel.shell).getDisplay().syncExec(new UiRefreshTask(this));
        }

    }
}
