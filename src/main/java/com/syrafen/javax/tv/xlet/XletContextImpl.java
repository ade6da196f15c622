/*
 * Gives an xlet its arguments, its app and org IDs taken from the app proxy, its title context and
 * its class loader; lifecycle notifications go to native code. The static methods run the xlet
 * body natively on a new thread in an "Xlet" thread group capped at normal priority. They also set
 * a context class loader on the calling thread and on the AWT event thread. On shutdown they
 * interrupt the group's other threads and wait briefly for each. shutdown reads the group created
 * by runXlet, so runXlet has to have run first.
 */
package com.syrafen.javax.tv.xlet;

import com.syrafen.bluray.ti.selection.TitleContextImpl;
import com.syrafen.dvb.application.AppProxyImpl;

import java.awt.EventQueue;

import javax.tv.xlet.XletContext;

import org.bluray.ti.selection.TitleContext;
import org.dvb.io.ixc.IxcRegistry;

public class XletContextImpl implements XletContext
{
    public XletContextImpl(String[] args)
    {
        // Null or empty arguments are replaced by a single empty string, so the args property is
        // never null or zero-length.
        mArgs = (args != null && args.length != 0) ? args : mNullArgs;
        for (int i = 0; i < mArgs.length; i++)
            {
            }
            
        // just monitor creation and deletion of loader
        mClassLoader = com.syrafen.java.lang.XletClassLoader.getLoader();
    }

    public TitleContext getTitleContext()
    {
        return mTitleContext;
    }

    public Object getXletProperty(String key)
    {
        Object result = null;
        // A null key throws NullPointerException, and an unknown key returns null.
        if (key.equals("javax.tv.xlet.args"))
        {
            for (int i = 0; i < mArgs.length; i++)
                {
                }

            result = mArgs;
        }
        else if (key.equals("dvb.app.id"))
        { // hex string, leading zeroes are not kept
            // Integer.toHexString gives lowercase digits, so an ID of 0x0A12 becomes "a12".
            result = Integer.toHexString(mAppProxy.mAID);
        }
        else if (key.equals("dvb.org.id"))
        { // hex string, leading zeroes are not kept
            result = Integer.toHexString(mAppProxy.mOID);
        }

        return result;
    }

    public com.syrafen.java.lang.XletClassLoader getClassLoader()
    {
        return mClassLoader;
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
    }

    public native void notifyDestroyed();
    public native void notifyPaused();
    public native void resumeRequest();

	private static void unbindAllIxcRegistryEntries(XletContextImpl xc)
	{
		IxcRegistry.unbindAll(xc);
	}
    
        
	    /**
	     * Runs the xlet in a new thread of its own thread group.
	     * @param app native application handle
	     */
	    private static void runXlet(long app)
	    {
			// construct xlet thread group ...
			threadGroup = new ThreadGroup("Xlet");
			// Threads created in this group cannot be raised above NORM_PRIORITY.
			threadGroup.setMaxPriority(Thread.NORM_PRIORITY);

	        Runnable runnable = new Runnable() 
	        {
	        	public void run()
	        	{
                    try 
                    {
                       // Any Exception is printed rather than passed on, so a GC request is made
                       // whether the xlet returns normally or fails.
                       runXlet0(app);
                    } 
                    catch (Exception ex) 
                    {
                        ex.printStackTrace();
                    }
                    
                    System.gc();

	        	}
	        };

			// start xlet ...
            thread = new Thread(threadGroup, runnable);
			thread.setPriority(Thread.NORM_PRIORITY);
			
			thread.start();
	    }
	    
        private static void resourceAnalyser(long app)
        {
	    }
	    
        private static native void runXlet0(long app);

        private static void setContextClassLoader(final ClassLoader xcl)
        {
          Runnable runnable = new Runnable() 
          {
             public void run()
             {
                Thread.currentThread().setContextClassLoader(xcl);
             }
          };
          // Running the task directly sets the loader on the calling thread, and invokeLater sets
          // it on the AWT event-dispatch thread as well.
          runnable.run();
          EventQueue.invokeLater(runnable);
        }

	    /*
	     *  Shutdown Xlet 
	     */
	    private static void shutdown()
	    {
        	// activeCount is only an estimate, so the loop uses the count that enumerate actually
        	// copied; threads beyond the array's size are not reached.
        	int number = threadGroup.activeCount();
        	Thread[] threads = new Thread[number];
        	number = threadGroup.enumerate(threads,true);
        	for (int i=0;i<number;i++)
        	{
		    	// The xlet's main thread and the calling thread are skipped, so neither is
		    	// interrupted and the caller never joins itself.
		    	if ( threads[i] != thread && threads[i] != Thread.currentThread() )
		    	{
			    	threads[i].interrupt();
	                try 
	    			{ 
	    				// Each thread gets at most 200 ms, so five other threads can delay
	    				// shutdown by up to one second.
	    				threads[i].join(200); 
	    			} 
		            catch (Exception ex) 
	                {
	                    ex.printStackTrace();
	                }
		    	}
        	}	
	    }

        private AppProxyImpl mAppProxy = null;
        private TitleContextImpl mTitleContext;
        private String[] mArgs;
        private static final String[] mNullArgs = {""};
        /**
         * Each runXlet call replaces these static fields, so shutdown acts on the most recently
         * started group.
         */
        private static Thread thread = null;
        private static Thread threadResourceAnalyser = null;
        private static ThreadGroup threadGroup = null;
        private com.syrafen.java.lang.XletClassLoader mClassLoader = null;

        private static final boolean ANALYSE_RESOURCES = false;
        private static final boolean DEBUG = false;
}
