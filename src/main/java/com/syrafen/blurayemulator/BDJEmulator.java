package com.syrafen.blurayemulator;

import com.syrafen.util.NativeOutputStream;
import com.syrafen.util.logging.Logger;
import com.sun.net.www.protocol.StreamHandlerFactory;
import com.renvira.havi.ui.HaviToolkit;
import com.renvira.havi.ui.port.generic.Screen;
import com.renvira.havi.ui.port.generic.VideoDevice;

import java.awt.Dimension;
import java.io.PrintStream;
import java.net.URL;
import java.util.Vector;

import org.bluray.ui.BDVideoConfigTemplate;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

import sun.misc.ThreadControl;

// Java side of the emulator: routes remote keys into Java, switches the
// video resolution and shuts down the remaining user threads on dispose.
public class BDJEmulator
{
// name constants
	private static final boolean DEBUG = false; // print console messages ofr debugging
	/**
	 * Kept false, setAllThreadPriorites is never called from this class, so no thread priority is
	 * changed.
	 */
	private static final boolean ADJUST_JAVA_THREAD_PRIORITIES = false; // I don't adjust AWT thread priority
				// (dispatch and event handler Threads). They should be handled with default priority
				// because they reference many Java objects. FindBugs also warns of Thread Priority
				// manipulation.

// instance variables
	private BDJEventManager mEventManager;

// constants
	static final int TOTAL_SHUTDOWN_INTERRUPT_CYCLES = 2; // The number of times to try to interrupt a user Thread to
						// cause it to exit, before using the stop method.
	static final int TOTAL_SHUTDOWN_STOP_CYCLES = 2; // The number of times to try to stop the user threads to make
						// them exit, before giving up. If this is exceeded, there will be a warning message and the
						// VM will not correctly handle shut down (it will hang).
	static final int SHUTDOWN_USER_THREAD_JOIN_MILLI = 200; // number of milliseconds to wait for a thread to
						// terminate, before checking it to see if it is terminated.

///////////////////////// CONSTRUCTOR AND CLEANUP ///////////////////////////////

	public BDJEmulator()
	{
		System.out.println("<S> -- Obfuscation is: true");

		// I don't pop up an error if I can't redirect
		// standard output. This should be in the Xlet or somewhere else.
		// Only the Xlet should pop up an error message.
		try {
			// Both streams share one native sink, so stderr and stdout interleave in the order
			// they are written.
			NativeOutputStream nos = new NativeOutputStream();
			System.setErr(new PrintStream(nos));
			System.setOut(new PrintStream(nos));
		}
		catch (Exception e) {
		}

		try {
			// A failure here leaves mEventManager null; key routing still works because processKey
			// is static.
			mEventManager = new BDJEventManager();
		}
		catch (Exception e) {
			// This _is_ serious. It makes the application basically unusable.
			// A warning is appropriate, as well as a stack trace.
			System.out.println("BDJEmulator.<init> Warning: Could not create BDJEventManager.");
			e.printStackTrace();
		}

		System.setProperty("bluray.profile.network", "YES");
		// The SecurityManagerProxy delegates the implementation of all methods to an
		// implementation in native. Most of these methods never get called but the
		// calls to getClassContext() do. Must do those in C so that getClassContext()
		// will return correct info to find out where access is coming from.
		System.setSecurityManager(new com.syrafen.java.lang.SonicSecurityManagerProxy());

		// The JVM accepts this factory only once; a second call from any code throws an Error.
		URL.setURLStreamHandlerFactory(new StreamHandlerFactory());
	}
	
	public void remoteKeyPressed(int keyCode)
	{
		// The native side calls this with a raw remote key code that is used unchanged as the AWT
		// key code.
		BDJEventManager.processKey(Screen.getFrame(), keyCode, true);
	}
	
	public void remoteKeyReleased(int keyCode)
	{
		BDJEventManager.processKey(Screen.getFrame(), keyCode, false);
	}


////////////////////////// INTERNALLY CALLED METHODS ///////////////////////////

	public void dispose()
	{
		// Dropping the reference does not undo the dummy focus manager peer set up by its
		// constructor.
		mEventManager = null;

		// Shut down the animation manager, so the animation Thread exits.
		// (This isn't the same as deleting the cache).
		// If we don't do this, shutdown hangs waiting for the
		// animation manager to exit.
		HaviToolkit.getToolkit().shutdownAnimationManager();

		// Wait for any user threads to terminate, with a timeout.
		// waitAllUserThreads stops any
		// Threads that don't terminate within a certain time,
		// or until there are no user Threads left.
		// Pphenomenon that this works around: If a Java Thread is running
		// in native code, it is still considered 'alive' by Java, until
		// it returns from the native call.

		// if we don't kill all the user threads, the Java VM will not
		// shut down when we call System.exit(0)
		// We need to do this, to prevent AWT threads from
		// causing the VM to not shut down.

		try {
			// This must run after the animation manager shuts down, or its thread would count as a
			// live user thread and use up the retry cycles.
			boolean userThreadsExited = waitAllUserThreadsExit();
			if (!userThreadsExited) {
				System.out.println("BDJEmulator.dispose Warning: waitAllUserThreads did not end all user threads.");
				System.out.println("BDJEmulator.dispose Warning: Java VM may not shut down fully.");
				System.out.flush();
			}
		}
		catch(InterruptedException e) {
			
			System.out.println("BDJEmulator.dispose Warning: Interrupt received during waitAllUserThreadsExit.");
			System.out.println("BDJEmulator.dispose Warning: Java VM may not shut down fully.");
			System.out.flush();
			e.printStackTrace();
		}

		// Free as much memory as possible before returning.
		System.gc();

		// This thread dump always runs on dispose, unlike the DEBUG-guarded output.
		System.out.println("BDJEmulator.dispose Debug: Before return threads are:");
		System.out.flush();
		Logger.getLogger().logThreadDump();
		System.out.println("BDJEmulator.dispose Debug: Returning.");
		System.out.flush();

	}

	/**
	 * Only the first 256 threads are visited. The current group and its parent are capped at
	 * priority 1, so threads created later start low.
	 */
	private static void setAllThreadPriorites( int priority )
	{
		Thread currentThread = Thread.currentThread();
		ThreadGroup threadGroup = currentThread.getThreadGroup();
		while ( threadGroup.getParent() != null ) {
			threadGroup = threadGroup.getParent();
		}
		Thread[] allThreads = new Thread[256];
		int numberOfThreads = threadGroup.enumerate( allThreads );
		for ( int i = 0; i < numberOfThreads; ++i ) {
			allThreads[i].setPriority( priority );
		}
		ThreadGroup currentThreadGroup = currentThread.getThreadGroup();
		ThreadGroup parentThreadGroup = currentThreadGroup.getParent();
		// Capping the group limits threads created after this point; existing threads keep the
		// priority set in the loop above.
		currentThreadGroup.setMaxPriority( 1 );
		if ( parentThreadGroup != null ) {
			parentThreadGroup.setMaxPriority( 1 );
		}
	}


	// Don't use 'java.lang.Thread.stop(java.lang.Throwable)',
	// because it is deprecated; ThreadControl.stop is used instead.
	@SuppressWarnings("deprecation")
	public final boolean waitAllUserThreadsExit() throws InterruptedException
	{
		// The calling thread is itself a user thread, so it is left out of both the exit test and
		// every interrupt or stop.
		Thread thisCurrentThread = Thread.currentThread();

		// Algorithm:
		// 1. While all the user threads are not terminated. And it was not
		// tried too many times already.
		//    1.1 Interrupt all the threads, waiting SHUTDOWN_USER_THREAD_JOIN_MILLI of milliseconds
		//         after this interruption.
		// 2. Sleep for 100 (one tenth of a second): give a little bit of time for
		//    the interrupts to take effect.
		// 3. If there are still alive user threads, stop them.
		// 4. Sleep for 100 more.
        // 5. Interrupt

		// Step 1
		boolean allExited = false;
		// The count starts at 1 and the test is <=, so the loop makes exactly
		// TOTAL_SHUTDOWN_INTERRUPT_CYCLES passes, 2 here.
		int numberofInterruptCycles = 1;

		while ((!allExited) && (numberofInterruptCycles <= TOTAL_SHUTDOWN_INTERRUPT_CYCLES)) {
			// test if all user threads have exited
			Thread[] userThreads = getAllUserThreads();

			// A live-thread list that holds only the caller counts as everyone exited.
			if (userThreads.length == 0 // If all user threads are exited
					|| (userThreads.length == 1 && userThreads[0] == thisCurrentThread)) { // OR if only this thread is in user threads.
				allExited = true;
			} else {
				// Interrupt all threads

				for (int i = 0; i < userThreads.length; i++) {
					// don't interrupt the current thread
					if(userThreads[i] != thisCurrentThread){
						// Each thread gets up to 200 ms to end before it is interrupted. With N
						// stuck threads one pass can take about N × 200 ms.
						userThreads[i].join(SHUTDOWN_USER_THREAD_JOIN_MILLI);
						if(userThreads[i].isAlive()){
							userThreads[i].interrupt(); // just in case the interruption does nothing because the thread
										   	    // was not in Object.wait() or something else. We'll try the stop
											    // method afterwards.
										   	    // When a thread is running code, it will run to
											    // completion. Only a very few methods actually throw InterruptedException.
											    // To make the code stop running, it has to exit, or be interrupted.
						}
					}
				}

				numberofInterruptCycles++;
			}
		}

		// If there is a stubborn user thread, stop it
		// Step 2
		if (!allExited) {
			// Gives the last round of interrupts time to take effect before threads are stopped.
			Thread.sleep(100);
			int numberofStopCycles = 1;    //If needed, try aggresively to close all machine threads.

			while ((!allExited) && (numberofStopCycles <= TOTAL_SHUTDOWN_STOP_CYCLES)) {
				// test if all user threads have exited:
				Thread[] userThreads = getAllUserThreads();

				if (userThreads.length == 0
						|| (userThreads.length == 1 && userThreads[0] == thisCurrentThread)) {			
					allExited = true;
				} else {
					for (int i = 0; i < userThreads.length; i++) {
						if (userThreads[i].isAlive() && userThreads[i] != thisCurrentThread) {//Submit stop until
												//the thread finishes.								
							ThreadControl.stop(userThreads[i]);
							// Each stop, interrupt and wait step sleeps 100 ms. A thread that will
							// not die costs about 200 ms per stop cycle.
							Thread.sleep(100);

							//We need to check if any thread is alive after
							//a stop. if this is true we will interrupt it
							//in order to break any kind of wait threads
							//this method can be called again in the loop
							//up to a finite number of times with a final sleep time.
							if(userThreads[i].isAlive())
							{
								userThreads[i].interrupt();
								Thread.sleep(100);
								// If userThreads is still alive after a stop and an interrupt,
								// then we just log warning.
								if(userThreads[i].isAlive())
								{
									System.out.println("BDJEmulator.waitAllUserThreadsExit Warning: " +
											"Thread " + userThreads[i].getName() +
											" is still alive after stop and interrupt, may hang shutdown.");
								}
							}
						}
					}
					numberofStopCycles++;
				}//End else there's a user Thread alive.
			}//End while that needs to end all threads.
		}
		// False means some user thread other than the caller was still alive after all stop
		// cycles.
		return allExited;
	}

	/*============================================================================================*/
	final Thread[] getAllUserThreads()
	{
		// The list is taken once per call, so threads started after this point are not seen.
		Thread[] threads = getAllThreads();
		Vector userThreadsVector = new Vector();
		for (int i = 0; i < threads.length; i++) {
			// Daemon threads do not keep the VM alive, so only live non-daemon threads are
			// returned.
			if (threads[i].isAlive() && !threads[i].isDaemon()) {
				userThreadsVector.add(threads[i]);
			}
		}
		// create a thread array
		Thread[] userThreads = (Thread[])userThreadsVector.toArray(new Thread[userThreadsVector.size()]);
		return userThreads;
	}

	void SwitchResolution(int width, int height)
	{
		HScreen defaultscreen = HScreen.getDefaultHScreen();
		System.out.println("##### Got default screen " + defaultscreen);
		HVideoDevice vdev = defaultscreen.getDefaultHVideoDevice();
		if (vdev instanceof VideoDevice) {
			try {
				HVideoConfiguration vconfig = vdev.getCurrentConfiguration();
				HVideoConfigTemplate template = vconfig.getConfigTemplate();
				// a required keep-resolution preference means the current resolution must be kept
				boolean bKeepResolution = HScreenConfigTemplate.REQUIRED
						== template.getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION);
				// Asks for the requested size as a required pixel resolution.
				template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(width, height),
						HScreenConfigTemplate.REQUIRED);
				vconfig = vdev.getBestConfiguration(template);
				if (bKeepResolution) {
					vconfig = vdev.getCurrentConfiguration();
					configureKeepResolution(true, vconfig.getPixelResolution().width,
							vconfig.getPixelResolution().height, false, vconfig.getScreenArea().x,
							vconfig.getScreenArea().y, vconfig.getScreenArea().width, vconfig.getScreenArea().height);
				}
				else if (vconfig != null) {
					// Configuration and permission failures are caught and ignored, so the
					// resolution may stay as it was without any report.
					vdev.setVideoConfiguration(vconfig);
				}
				else {
					// no matching configuration: fall back to full screen
					setFullScreenMode(true);
				}
			}
			catch (HConfigurationException hce) {
			}
			catch (HPermissionDeniedException se) {
			}
		}
	}
  
  /**
   * Finds the root thread group and asks it to enumerate all threads into a
   * fixed-size array, then copies the used part into an array of exact size.
   *
   * @return Thread[] with all the application threads.
   */
	final Thread[] getAllThreads() 
	{
    Thread currentThread = Thread.currentThread();
    ThreadGroup threadGroup = currentThread.getThreadGroup();
    while ( threadGroup.getParent() != null ) {
      threadGroup = threadGroup.getParent();
    }
    // Threads beyond 256 are silently dropped by enumerate, so shutdown could miss them.
    Thread[] threads = new Thread[256];
    int numberOfThreads = threadGroup.enumerate( threads );
    Thread[] allThreads = new Thread[numberOfThreads];
    // The result is trimmed to the count enumerate returned, so it holds no null slots.
    System.arraycopy( threads, 0, allThreads, 0, numberOfThreads );
    return allThreads;
  }

	private native void configureKeepResolution(boolean keep, int width, int height, boolean fullScreen,
			float x, float y, float areaWidth, float areaHeight);

	private native void setFullScreenMode(boolean fullScreen);
}
