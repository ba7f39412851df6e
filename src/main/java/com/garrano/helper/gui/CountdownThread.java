/*
 * Runs on its own thread to step the nag dialog's countdown label from 5 to 0, then hides the
 * dialog's shell through its display.
 */
package com.garrano.helper.gui;

/**
 * <pre>
 *   Thread to count down and hide the nag dialog.
 * </pre>
 */
class CountdownThread extends Thread
{
	private final NagDialog owner;

	CountdownThread(NagDialog owner) {
		this.owner = owner;
	}

	public void run()
	{
		try
		{
			// Seven sleeps of 800 ms each, about 5.6 seconds in all; any exception, including one
			// from a label update, skips the rest and goes straight to hiding.
			Thread.currentThread().sleep(1000 - 200);
			owner.setCountdownText("5");
			Thread.currentThread().sleep(1000 - 200);
			owner.setCountdownText("4");
			Thread.currentThread().sleep(1000 - 200);
			owner.setCountdownText("3");
			Thread.currentThread().sleep(1000 - 200);
			owner.setCountdownText("2");
			Thread.currentThread().sleep(1000 - 200);
			owner.setCountdownText("1");
			Thread.currentThread().sleep(1000 - 200);
			owner.setCountdownText("0");
			Thread.currentThread().sleep(1000 - 200);
		}
		catch (Exception ex)
		{
		}

		// syncExec makes the hide run on the display thread.
		if (!owner.dialogShell.isDisposed())
			owner.dialogShell.getDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					owner.dialogShell.setVisible(false);
				}
			});

	}
}
