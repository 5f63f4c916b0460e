package LORBEVAN;

import jakarta.servlet.ServletContext;

/**
 * Runs one compile off the calling thread. The parms array is held by reference, so the caller
 * reads parms[0] and parms[3] from that same array once the thread has finished.
 */
public class CompileSassThread extends Thread
{
	private ServletContext context;
	private String[] parms;
	
	/** Constructor for the CompileSassThread to allow running the compile method in a separate thread.</br>
	 */
	public CompileSassThread(ServletContext cntxt, String[] prms)
	{
		setContext(cntxt);
		setParms(prms);
	}

	public ServletContext getContext() 
	{
		return context;
	}

	public String[] getParms() 
	{
		return parms;
	}

	/** Creates a CompileSass object and runs its compile method.</br>
	 */
	@Override
    public void run() 
	{
		new CompileSass().compile(getContext(), getParms());
    }

	public void setContext(ServletContext context) 
	{
		this.context = context;
	}

	public void setParms(String[] parms) 
	{
		this.parms = parms;
	}
}
