/*
 * Mouse listener that opens the selected class or member page of a PackageBrowser as soon as a
 * button is pressed; releases and double clicks do nothing.
 */
package com.garrano.helper;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class PackageTreeMouseListener implements MouseListener
{
	private final PackageBrowser browser;

   PackageTreeMouseListener(PackageBrowser browser)
   {
   	this.browser = browser;
   }
   
   public void mouseDoubleClick(MouseEvent arg0)
   {
   }

   public void mouseDown(MouseEvent arg0)
   {
      browser.openSelectedClass();
   }

   public void mouseUp(MouseEvent arg0)
   {
   }
}
