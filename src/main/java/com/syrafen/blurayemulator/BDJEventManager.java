package com.syrafen.blurayemulator;

import com.syrafen.awt.SonicToolkit;
import com.syrafen.util.logging.Logger;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.SonicKeyboardFocusManagerPeerWrapper;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import org.dvb.event.EventManager;

// BDJEventManager delivers events to Java.
// This implementation is very minimal at this time.
// It only supports key events: they are dispatched to the DVB EventManager
// listeners and posted to the AWT system event queue.
public class BDJEventManager
{
///////////////////////// CLASS PARAMETERS //////////////////////////////////////

	private static final boolean DEBUG = false; // toggle debugging
	private static final int KEY_EVENTS_PER_GC = 10; // perform System.gc() after processing a certain number of key events

////////////////////////////// VARIABLES ////////////////////////////////////////

	private static int numberOfKeyEventsSinceGC = 0; // key events processed since the last System.gc()

	private static Logger mLogger = Logger.getLogger();

////////////////////////////////////////////////////////////////////////////////////

	public BDJEventManager()
	{
		// We have a dummy KeyboardFocusManagerPeer, so that
		// the AWT initialization will not by default detect errors in our
		// DummyKeyboardFocusManager
		if(Toolkit.getDefaultToolkit() instanceof SonicToolkit){
			// Any exception propagates to BDJEmulator's constructor, which logs it and keeps
			// going.
			SonicKeyboardFocusManagerPeerWrapper.setDummyPeer(KeyboardFocusManager.getCurrentKeyboardFocusManager());
			// If that throws an exception, the caller catches it.
		}

	}

	public static void processKey( Component screen, int keycode, boolean keyPressed )
	{
		Component eventSource = null;
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		if (keyboardFocusManager != null) {
			// Keys go to the focused component and fall back to the screen frame when nothing has
			// focus.
			eventSource = keyboardFocusManager.getFocusOwner();
		}
		if (eventSource == null) {
			eventSource = screen;
		}
		long when = System.currentTimeMillis();
		// The key code is also cast to the key char; modifiers are always 0.
		processKeyEvent( new KeyEvent( eventSource, (keyPressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED),
					   when, 0, keycode, (char)keycode ));
	}


	public static void processKeyEvent( KeyEvent event )
	{
		if ( event == null ) throw new IllegalArgumentException( "Key event must be non-null." );
		EventManager eventManager = EventManager.getInstance();
		// An exclusive reservation either posts to AWT or fires only to the exclusive DVB
		// listener, never both.
		if ( eventManager.isKeyEventExclusive( event ) ) {
			if ( eventManager.isExclusiveAccessToAWTEvent( event ) ) {
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( event );
			}
			else {
				eventManager.fireExclusiveUserEvent( event.getSource(), event );
			}
		}
		else {
			if ( eventManager.isKeyEventRegistered( event ) ) {
				eventManager.fireUserEvent( event.getSource(), event );
			}
			// A non-exclusive event can reach both the DVB listeners and the AWT queue.
			if ( event.getSource() instanceof Component ) {
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( event );
			}
		}

		numberOfKeyEventsSinceGC++;
		// With 10 here, System.gc() runs on every tenth key event, presses and releases counted
		// alike. The counter is a static field that is not synchronized.
		if ( numberOfKeyEventsSinceGC >= KEY_EVENTS_PER_GC ) {
			System.gc();
			numberOfKeyEventsSinceGC = 0;
		}
	}

} // BDJEventManager
