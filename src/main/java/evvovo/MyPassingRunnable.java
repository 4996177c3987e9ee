/*
 * Carries a Context and LinearLayout, set at construction, so an anonymous subclass overriding run
 * can use them when it later runs.
 */
package evvovo;

import android.content.Context;
import android.widget.LinearLayout;

class MyPassingRunnable implements Runnable
{
	Context myPassingContext;
	LinearLayout myPassingLayout;
	
	public MyPassingRunnable(Context myContext, LinearLayout myLayout)
	{
		myPassingContext = myContext;
		myPassingLayout = myLayout;
	}
	
	public Context getMyPassingContext()
	{
		return myPassingContext;
	}
	
	public LinearLayout getMyPassingLayout()
	{
		return myPassingLayout;
	}
	
	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void run()
	{
		
	}
};
