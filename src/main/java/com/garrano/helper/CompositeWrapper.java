/*
 * Holds an SWT Composite and an active flag for subclasses. Subclasses must supply createComposite
 * and may override reload, which does nothing here. The constructor stores its argument through
 * setComposite.
 */
package com.garrano.helper;

import org.eclipse.swt.widgets.Composite;

public abstract class CompositeWrapper
{
    private Composite composite = null;

    private boolean active = false;
    
    public CompositeWrapper(Composite composite)
    {
        this.setComposite(composite);
    }

	public Composite getComposite() 
    {
		return composite;
	}

	public void setComposite(Composite composite) 
    {
		this.composite = composite;
	}

	public void reload()
	{
		
	}

    public boolean isActive()
    {
        return this.active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public abstract Composite createComposite();
}
