/*
 * Runs a JMF-style controller state machine for a Blu-ray title player and sends media events to
 * several listener lists. Public Controller calls such as realize, prefetch and start move the
 * state through call* helpers, which set the previous, target and current state, run an
 * overridable play* hook and post a ControllerEvent. The default hooks complete at once, and
 * realizeComplete and prefetchComplete then chain on toward the target state. Controller events go
 * out on one new thread per event, in posting order, while the other listener lists are notified
 * on the caller's thread. Controls live in a name-keyed table, and the player registers with the
 * current title context when constructed and unregisters on close.
 */
package com.syrafen.javax.media;

import com.syrafen.bluray.service.ServiceContextFactoryImpl;
import com.syrafen.bluray.ti.selection.TitleContextImpl;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.media.ClockStartedError;
import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.DeallocateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.NotPrefetchedError;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceMediaHandler;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.dvb.media.SubtitleListener;
import org.dvb.media.VideoFormatEvent;
import org.dvb.media.VideoFormatListener;

public class PlayerImpl implements ServiceMediaHandler
{
    /**
     * Context class loader of the constructing thread. Each event delivery thread gets this
     * loader, so listeners run with it rather than with the loader the new thread would inherit.
     */
    private ClassLoader mLoader;
    /**
     * Title context this player registered with. It is null when there was no factory or no
     * current context, and after dispose.
     */
    TitleContextImpl mTitleContext;
    private final static boolean DEBUG = false;
    private final static boolean DEBUG_STACK = false;

    public PlayerImpl()
    {
        mState = Unrealized;
        mTargetState = Unrealized;
        // The casts expect the factory to be a ServiceContextFactoryImpl and its current context a
        // TitleContextImpl; any other type throws ClassCastException here.
        ServiceContextFactoryImpl scf = (ServiceContextFactoryImpl)ServiceContextFactory.getInstance();
        if(  null != scf)
        {
            mTitleContext = (TitleContextImpl)scf.getCurrentServiceContext();
            if(  null != mTitleContext)
                mTitleContext.addPlayer(this);
        }
        mLoader = Thread.currentThread().getContextClassLoader();
    }
    
    public boolean isPlayListPlayerStarted()
    {
        // Delegates to the title context, so mTitleContext must be non-null.
        return mTitleContext.isPlayListPlayerStarted();
    }
    
    public Component getVisualComponent()
    {
        return null;
    }

    public Locator[] getServiceContentLocators()
    {
        return null;
    }
    
    public GainControl getGainControl()
    {
        // Tries the Blu-ray primary gain control key first and falls back to the generic key.
        // Returns null when mControls holds neither.
        GainControl result = (GainControl)getControl("org.bluray.media.PrimaryGainControl");
        if( result == null)
            result = (GainControl)getControl("javax.media.GainControl");
        return result;
    }
    
    public Component getControlPanelComponent()
    {
        // Needs getGainControl to find a control under one of its two keys.
        return getGainControl().getControlComponent();
    }    

    /* javax.media.Controller interface */
    public void realize()
    {
        // Only Unrealized starts work, with Realized as the target. Realizing waits for its own
        // pending completion. From Realized onward, realizeComplete(null) runs again and posts a
        // RealizeCompleteEvent. Closed matches no case and is ignored.
        switch(mState)
        {
            case Unrealized:        
                callRealize(Realized);
                break;
            case Realizing:
                break;
            case Realized:
                realizeComplete(null);
                break;
            case Prefetching:
                realizeComplete(null);
                break;
            case Prefetched:
                realizeComplete(null);
                break;
            case Started:
                realizeComplete(null);
                break;
        }
    }
    
    public void prefetch()
    {
        // From Unrealized, realize runs with Prefetched as the target, so realizeComplete chains
        // into callPrefetch; from Realized, the prefetch starts directly. Prefetched and Started
        // post again through prefetchComplete, and Closed is ignored.
        switch(mState)
        {
            case Unrealized:        
                callRealize(Prefetched);
                break;
            case Realized:
                callPrefetch(Prefetched);
                break;
            case Realizing:
                // realizeComplete continues into prefetch once the target is past Realized.
                if( mTargetState < Prefetched)
                    mTargetState = Prefetched;
                break;
            case Prefetching:
                break;
            case Prefetched:
                prefetchComplete(null);
                break;
            case Started:
                prefetchComplete(null);
                break;
        }
    }

    public void syncStart(Time time)
    {
        // Only a Prefetched player starts. Every other state, including Started and Closed, throws
        // NotPrefetchedError.
        switch(mState)
        {
            case Closed:
                throw new NotPrefetchedError("");
            case Unrealized:    
                throw new NotPrefetchedError("");
            case Realizing:
                throw new NotPrefetchedError("");
            case Realized:
                throw new NotPrefetchedError("");
            case Prefetching:
                throw new NotPrefetchedError("");
            case Prefetched:
                callStart();
                break;                
            case Started:
                throw new NotPrefetchedError("");
        }
    }
    
    /**
     * Polls every 100 ms until the player reaches its own target state (or falls back from it on
     * failure) and reports whether targetState was reached. Interruption ends the wait early, and
     * the result then reflects the current state. A realize or prefetch that chains on to the
     * target completes before the wait returns.
     */
    private boolean waitForTarget( int currentState, int targetState)
    {
        try
        {
            // realizeComplete and prefetchComplete set mState and mTargetState to the same
            // fallback on failure, and that is what ends this loop in that case.
            while( mState != mTargetState )
            {
                Thread.sleep(100);
            }
        }
        catch(InterruptedException ie)
        {            
        }
        return mState == targetState;
    }

    /**
     * Cases fall through on purpose so one call drives Unrealized all the way to Started. The
     * default playRealize/playPrefetch complete synchronously, and an asynchronous one is waited
     * for; either already chains to callStart through the target state, so by the time a
     * fall-through case runs, mState has usually moved past it. In that situation the wait
     * returns false and the switch breaks, which keeps the sequence from starting twice.
     */
    public void start()
    {
        switch(mState)
        {
            case Unrealized:
                // With the default hooks this one call runs the whole chain synchronously:
                // callRealize(Started), realizeComplete, callPrefetch(Started), prefetchComplete,
                // callStart. mState is already Started when the next case is reached.
                callRealize(Started);
            case Realizing:
                // Example: if realize() is pending with target Realized, the wait ends once mState
                // is Realized and returns true, and start falls through to callPrefetch. If
                // realizeComplete reports an error instead, both fields become Unrealized and
                // start stops here.
                if( !waitForTarget(mState, Realized))
                    break;          
            case Realized:
                callPrefetch(Started);
            case Prefetching:
                // A prefetch error drops both fields to Realized, so the wait returns false and
                // start ends without calling callStart.
                if( !waitForTarget(mState, Prefetched))
                    break;                       
            case Prefetched:
                callStart();
                break;
        }
    }

    public void stop()
    {
        // Prefetched and Started both go to Prefetched and post a StopByRequestEvent, so stopping
        // a player that is only Prefetched still notifies listeners. Other states are ignored.
        switch(mState)
        {
            case Prefetched:
            case Started:
                callStop();
                break;
        }
    }

    public void deallocate()
    {
        // Realized and Unrealized drop to Unrealized and Prefetched drops to Realized, each
        // posting a DeallocateEvent. Realizing, Prefetching and Closed are ignored.
        switch(mState)
        {
            case Unrealized:        
                callDeallocate(Unrealized);
                break;
            case Realized:
                callDeallocate(Unrealized);
                break; 
            case Prefetched:
                callDeallocate(Realized);
                break; 
            case Started:
                throw new ClockStartedError("Controller.deallocate() when "+
                    "Controller.getState() == Controller.Started");               
        }
    }
    
    public void close()
    {
        // Every state except Closed goes through callClose, so closing twice posts only one
        // ControllerClosedEvent.
        switch( mState)
        {
            case Unrealized:
                callClose();
                break;     
            case Realizing:
                callClose();
                break;  
            case Realized:
                callClose();
                break;      
            case Prefetching:
                callClose();
                break;       
            case Prefetched:
                callClose();
                break;   
            case Started:
                callClose();
                break;     
        }
        // Runs even when the player was already Closed, so each close call repeats the removal
        // request.
        if( null != mTitleContext)
            mTitleContext.removePlayer(this);
    }
    
    private void callRealize(int targetState)
    {
        // The target and the Realizing state must be set before playRealize. The default hook
        // calls realizeComplete synchronously, and realizeComplete reads mPreviousState and
        // mTargetState to build its event and to decide whether to chain on.
        mPreviousState = mState;
        mTargetState = targetState;
        mState = Realizing;
        playRealize();
    }

    private void callPrefetch(int targetState)
    {
        // Same order as callRealize: prefetchComplete reads the fields set here.
        mPreviousState = mState;
        mTargetState = targetState;
        mState = Prefetching;
        playPrefetch();
    }

    private void callStart()
    {
        mPreviousState = mState;
        mTargetState = Started;        
        // The hook runs before mState changes, so getState still reports the previous state,
        // normally Prefetched, while playStart runs.
        playStart();
        mState = mTargetState;
        // getMediaTime gives a zero Time here, and getTimeBase builds a new TimeBaseImpl whose
        // time comes from native code.
        StartEvent se = new StartEvent(this, mPreviousState, mState, mTargetState, getMediaTime(),
            getTimeBase().getTime());
        controllerUpdate(se);
    }    
    
    private void callStop()
    {
        mPreviousState = mState;
        // Stopping lands in Prefetched rather than Realized, so syncStart or the Prefetched case
        // of start can resume without prefetching again.
        mTargetState = Prefetched;        
        playStop();
        mState = mTargetState;
        StopEvent se = new StopByRequestEvent(this, mPreviousState, mState, mTargetState, getMediaTime());
        controllerUpdate(se);
    }    
    
    private void callDeallocate(int targetState)
    {
        mPreviousState = mState;
        mTargetState = targetState;        
        // As in callStart and callStop, the hook runs first, then the state changes, then the
        // event is posted.
        playDeallocate();
        mState = mTargetState;
        controllerUpdate( new DeallocateEvent(this, mPreviousState, mState, mTargetState, getMediaTime()));
    }    
    
    private void callClose()
    {
        mPreviousState = mState;
        mTargetState = Closed;           
        playClose();
        mState = mTargetState;
        // After this mState is Closed; ControllerClosedEvent carries only the source, not the
        // state fields.
        controllerUpdate( new ControllerClosedEvent(this)); 
    }    
    
    protected void playRealize()
    {      
        // The default completes at once. An override may return early and call realizeComplete
        // later, passing null on success or an error event on failure; start's waitForTarget keeps
        // polling until then.
        realizeComplete(null);  
    }
    
    protected void playPrefetch()
    {    
        // As with playRealize, an override may finish later by calling prefetchComplete itself.
        prefetchComplete(null);    
    }
    
    /**
     * The start, stop, deallocate and close hooks do nothing by default. Their call* wrappers set
     * the state and post the event after the hook returns.
     */
    protected void playStart()
    {
    }   
    
    protected void playStop()
    {    
    }
    
    protected void playDeallocate()
    {
    }    
    
    protected void playClose()
    {    
    }    
    
    public void realizeComplete(ControllerErrorEvent event)
    {
        if( event == null )
        {
            // Read before mPreviousState is overwritten, so the event reports the state that
            // realizing began from.
            int previousState = mPreviousState;
            mState = Realized;
            // With mPreviousState set to Realized, a callPrefetch chained below records Realized
            // as its previous state.
            mPreviousState = Realized;
            controllerUpdate( new RealizeCompleteEvent(this, previousState, mState, mTargetState));
            // A Realized target ends here. Prefetched and Started targets chain into callPrefetch
            // with the same target, so prefetchComplete can continue into callStart.
            if( mState == mTargetState )
                return;      
            switch( mTargetState)
            {
                case Prefetched:
                    callPrefetch(Prefetched);
                    break;
                case Started:
                    callPrefetch(Started);
                    break;
            }
        }
        else
        {
            // On failure all three fields fall back to Unrealized and the given error event is
            // posted instead of a RealizeCompleteEvent. Because mState now equals mTargetState,
            // waitForTarget is released too.
            mTargetState = Unrealized;
            mState = Unrealized;
            mPreviousState = Unrealized;    
            controllerUpdate(event);
        }
    }
    
    public void prefetchComplete(ControllerErrorEvent event)
    {
        if( event == null )
        {
            int previousState = mPreviousState;
            mState = Prefetched;
            mPreviousState = Prefetched;
            controllerUpdate( new PrefetchCompleteEvent(this, previousState, mState, mTargetState));           
            // A Prefetched target ends here; only a Started target chains on, into callStart.
            if( mState == mTargetState )
                return;            
            switch( mTargetState )
            {
                case Started:
                    callStart();
                    break;
            }
        }
        else
        {
            // A failed prefetch keeps the realization and falls back to Realized.
            mTargetState = Realized;
            mState = Realized;
            mPreviousState = Realized;
            controllerUpdate(event);
        }
    }

    public void addController(Controller newController) throws IncompatibleTimeBaseException
    {
    }

    public void removeController(Controller oldController)
    {
    }

    public void setSource(DataSource source) throws IOException,
        IncompatibleSourceException
    {
        
    }

    public int getState()
    {
        return mState;
    }

    public int getTargetState()
    {
        return mTargetState;
    }

    public Time getStartLatency()
    {
        return null;
    }

    public Control[] getControls()
    {
        // Copies the table's values into a Control array in hashtable order. An empty table gives
        // a zero-length array, and a stored value that is not a Control throws ClassCastException.
        Object values[] = mControls.values().toArray();
        Control[] result = new Control[values.length];
        for( int i =0; i < values.length; i++)
            result[i] = (Control)values[i];
        return result;
    }

    public Control getControl(String forName)
    {
        // Exact-key lookup that returns null when nothing is registered under forName.
        return (Control)mControls.get(forName);
    }

    public void setTimeBase(TimeBase master) throws IncompatibleTimeBaseException
    {
        // Changing the time base is refused while the player is Started.
        if ( mState == Started )
            throw new ClockStartedError("");
    }

    public void setStopTime(Time t)
    {
    }

    public Time getStopTime()
    {
        return new Time(0);
    }

    public void setMediaTime(Time now)
    {
    }

    public Time getMediaTime()
    {
        return new Time(0);
    }

    public long getMediaNanoseconds()
    {
        return (new Time(0)).getNanoseconds();
    }

    public Time getSyncTime()
    {
        return new Time(0);
    }

    public TimeBase getTimeBase()
    {
        return new TimeBaseImpl();
    }

    public Time mapToTimeBase(Time t) throws ClockStoppedException
    {
        // Adds t to the time base's current nanoseconds. For example, a base at 5,000,000,000 ns
        // and a t of 2 s give 7 s.
        return new Time(this.getTimeBase().getNanoseconds() + t.getNanoseconds() );        
    }

    public Time getDuration()
    {
        return new Time(0);
    }

    public native float getRate();
    
    public native float setRate(float factor);    

    /**
     * Name-keyed control table behind getControl, getControls and getGainControl. It is protected,
     * so subclasses can add entries, and dispose clears it.
     */
    protected Hashtable mControls = new Hashtable();
    private int mPreviousState;
    /**
     * mState and mTargetState are volatile because waitForTarget polls them in a loop while
     * another thread may finish the transition.
     */
    private volatile int mState;
    private volatile int mTargetState;
    /**
     * State set by callClose. After close, realize, prefetch, start, stop and deallocate match no
     * case and do nothing, and syncStart throws.
     */
    public static final int Closed = 10;

    /**
     * Time base whose clock is read through the native getNanoseconds. getTimeBase creates a new
     * one on each call.
     */
    private class TimeBaseImpl implements TimeBase
    {

        public Time getTime()
        {
            return new Time(getNanoseconds());
        }
        
        public native long getNanoseconds();
    }

    private List mControllerListeners = new ArrayList();

    public void addControllerListener(ControllerListener listener)
    {
        synchronized (mControllerListeners)
        {
            // contains uses equals, so a listener that is already present is not added twice.
            if (mControllerListeners.contains(listener) == false)
                mControllerListeners.add(listener);
        }
    }

    public void removeControllerListener(ControllerListener listener)
    {
        synchronized (mControllerListeners)
        {
            mControllerListeners.remove(listener);
        }
    }
    
    final Object controllerUpdateLock = new Object();
    private Thread mLastEventThread;
    /**
     * Each event is delivered on its own thread. Each thread first waits for the thread of the
     * event posted before it, so listeners get the events in the order they were posted. The
     * listener list is copied first, so listeners may add or remove themselves during a callback.
     * There is a 50 ms pause before each listener, and an interrupt abandons the remaining listeners.
     */
    private void controllerUpdate( final ControllerEvent event)
    {
        // One-element array, so the runnable, which is created before its predecessor thread is
        // known, can read it once it is filled in below.
        final Thread[] previous = new Thread[1];
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                try
                {
                    if( null != previous[0])
                        previous[0].join();
                }
                catch(InterruptedException e)
                {
                    return;
                }
                // Besides the join, this shared lock keeps two delivery threads from calling
                // listeners at the same time.
                synchronized(controllerUpdateLock)
                {
                ControllerListener[] listenersToNotify = null;
                synchronized (mControllerListeners)
                {
                    listenersToNotify = (ControllerListener[])mControllerListeners.
                        toArray(new ControllerListener[mControllerListeners.size()]);
                }
                if( null != listenersToNotify)
                {
                    for (int i = 0; i < listenersToNotify.length; i ++)
                    {
                        ControllerListener listener = listenersToNotify[i];
                        try
                        {
                            Thread.sleep(50);
                        }
                        catch(InterruptedException e)
                        {
                          return;
                        }                        
                        // If a listener throws, this thread stops delivering the event. The next
                        // event's thread still proceeds, because join returns once this thread
                        // dies.
                        listener.controllerUpdate(event);
                    }
                }
                }
            }
        };
        Thread eventThread = new Thread(runnable, "BDJ-ControllerUpdate");
        eventThread.setContextClassLoader(mLoader);
        // The handoff runs under the listener-list lock, so two concurrent posts each chain to a
        // different predecessor. It also runs before start(), so previous[0] is already set when
        // run reads it.
        synchronized (mControllerListeners)
        {
            previous[0] = mLastEventThread;
            mLastEventThread = eventThread;
        }
        eventThread.start();
    }

    private List mUOMaskTableListeners = new ArrayList();

    public void addUOMaskTableEventListener(UOMaskTableListener listener)
    {
        synchronized (mUOMaskTableListeners)
        {
            if (mUOMaskTableListeners.contains(listener) == false)
                mUOMaskTableListeners.add(listener);
        }
    }

    public void removeUOMaskTableEventListener(UOMaskTableListener listener)
    {
        synchronized (mUOMaskTableListeners)
        {
            mUOMaskTableListeners.remove(listener);
        }
    }
    
    /**
     * Unlike controllerUpdate, this and the other notify methods call listeners synchronously
     * while holding the list lock, over a copy of the list. A listener that tries to register or
     * unregister from another thread will block until delivery finishes.
     */
    public void notifyUOMaskTableChangedEvent(UOMaskTableChangedEvent anEvent)
    {
        synchronized (mUOMaskTableListeners)
        {
            for (Iterator i = new ArrayList(mUOMaskTableListeners).iterator(); i.hasNext();)
                ((UOMaskTableListener)i.next()).receiveUOMaskTableChangedEvent(anEvent);
        }
    }
    
    public void notifyUOMaskedEvent(UOMaskedEvent anEvent)
    {
        synchronized (mUOMaskTableListeners)
        {
            for (Iterator i = new ArrayList(mUOMaskTableListeners).iterator(); i.hasNext();)
                 ((UOMaskTableListener)i.next()).receiveUOMaskedEvent(anEvent);
        }
    }
    
    private List mGainChangeListeners = new ArrayList();
    
    public void addGainChangeListener(GainChangeListener listener)
    {
        synchronized (mGainChangeListeners)
        {
            if (! mGainChangeListeners.contains(listener))
                mGainChangeListeners.add(listener);
        }
    }
    
    public void removeGainChangeListener(GainChangeListener listener)
    {
        synchronized (mGainChangeListeners)
        {
            mGainChangeListeners.remove(listener);
        }
    }
    
    public void notifyGainChangeEvent(GainChangeEvent anEvent)
    {
        synchronized (mGainChangeListeners)
        {
            // GainControlImpl registers its listeners into this list, so they are notified here on
            // the caller's thread.
            for (Iterator i = new ArrayList(mGainChangeListeners).iterator(); i.hasNext();)
                ((GainChangeListener)i.next()).gainChange(anEvent);
        }
    }

    private List mAngleChangeListeners = new ArrayList();
    
    public void addAngleChangeListener(AngleChangeListener listener)
    {
        synchronized (mAngleChangeListeners)
        {
            if (! mAngleChangeListeners.contains(listener))
                mAngleChangeListeners.add(listener);
        }
    }
    
    public void removeAngleChangeListener(AngleChangeListener listener)
    {
        synchronized (mAngleChangeListeners)
        {
            mAngleChangeListeners.remove(listener);
        }
    }
    
    public void notifyAngleChangeEvent(AngleChangeEvent anEvent)
    {
        synchronized (mAngleChangeListeners)
        {
            for (Iterator i = new ArrayList(mAngleChangeListeners).iterator(); i.hasNext();)
                ((AngleChangeListener)i.next()).angleChange(anEvent);
        }
    }
        
    private List mPanningChangeListeners = new ArrayList();
    public void addPanningChangeListener(PanningChangeListener listener)
    {
        synchronized (mPanningChangeListeners)
        {
            if (! mPanningChangeListeners.contains(listener))
                mPanningChangeListeners.add(listener);
        }
    }
    
    public void removePanningChangeListener(PanningChangeListener listener)
    {
        synchronized (mPanningChangeListeners)
        {
            mPanningChangeListeners.remove(listener);
        }
    }
    
    public void notifyPanningChangeEvent(PanningChangeEvent anEvent)
    {
        synchronized (mPanningChangeListeners)
        {
            for (Iterator i = new ArrayList(mPanningChangeListeners).iterator(); i.hasNext();)
                ((PanningChangeListener)i.next()).panningChange(anEvent);
        }
    }
        
    private List mPiPStatusListeners = new ArrayList();
    
    public void addPiPStatusListener(PiPStatusListener listener)
    {
        synchronized (mPiPStatusListeners)
        {
            if (! mPiPStatusListeners.contains(listener))
                mPiPStatusListeners.add(listener);
        }
    }
    
    public void removePiPStatusListener(PiPStatusListener listener)
    {
        synchronized (mPiPStatusListeners)
        {
            mPiPStatusListeners.remove(listener);
        }
    }
    
    public void notifyPiPStatusEvent(PiPStatusEvent anEvent)
    {
        synchronized (mPiPStatusListeners)
        {
            for (Iterator i = new ArrayList(mPiPStatusListeners).iterator(); i.hasNext();)
                ((PiPStatusListener)i.next()).piPStatusChange(anEvent);
        }
    }
        
    private List mMediaSelectListeners = new ArrayList();    

    public void addMediaSelectListener(MediaSelectListener listener)
    {
        synchronized (mMediaSelectListeners)
        {
            if (! mMediaSelectListeners.contains(listener))
                mMediaSelectListeners.add(listener);
        }
    }
    
    public void removeMediaSelectListener(MediaSelectListener listener)
    {
        synchronized (mMediaSelectListeners)
        {
            mMediaSelectListeners.remove(listener);
        }
    }
    
    public void notifyMediaSelectEvent(MediaSelectEvent anEvent)
    {
        synchronized (mMediaSelectListeners)
        {
            for (Iterator i = new ArrayList(mMediaSelectListeners).iterator(); i.hasNext();)
                ((MediaSelectListener)i.next()).selectionComplete(anEvent);
        }
    }
    
    private List mSubtitleListeners = new ArrayList();
    
    public void addSubtitleListener(SubtitleListener listener)
    {
        synchronized (mSubtitleListeners)
        {
            if (! mSubtitleListeners.contains(listener))
                mSubtitleListeners.add(listener);
        }
    }
    
    public void removeSubtitleListener(SubtitleListener listener)
    {
        synchronized (mSubtitleListeners)
        {
            mSubtitleListeners.remove(listener);
        }
    }
    
    public void notifySubtitleEvent(EventObject anEvent)
    {
        synchronized (mSubtitleListeners)
        {
            for (Iterator i = new ArrayList(mSubtitleListeners).iterator(); i.hasNext();)
                ((SubtitleListener)i.next()).subtitleStatusChanged(anEvent);
        }
    }
    
    private List mVideoFormatListeners = new ArrayList();    

    public void addVideoFormatListener(VideoFormatListener listener)
    {
        synchronized (mVideoFormatListeners)
        {
            if (! mVideoFormatListeners.contains(listener))
                mVideoFormatListeners.add(listener);
        }
    }
    
    public void removeVideoFormatListener(VideoFormatListener listener)
    {
        synchronized (mVideoFormatListeners)
        {
            mVideoFormatListeners.remove(listener);
        }
    }
    
    public void notifyVideoFormatEvent(VideoFormatEvent anEvent)
    {
        synchronized (mVideoFormatListeners)
        {
            for (Iterator i = new ArrayList(mVideoFormatListeners).iterator(); i.hasNext();)
                ((VideoFormatListener)i.next()).receiveVideoFormatEvent(anEvent);
        }
    }    
    
    public void notifyEndOfMediaEvent()
    {
        // Moves straight to Prefetched without calling playStop and posts an EndOfMediaEvent. The
        // player is then ready for syncStart or start.
        mPreviousState = mState;
        mTargetState = Prefetched;
        mState = mTargetState;
        EndOfMediaEvent event = new EndOfMediaEvent( this, mPreviousState, mState, mTargetState, getMediaTime());
        controllerUpdate( event);
    }
    
    public void notifyEndOfEvent()
    {
        // Same state change as end of media, but listeners receive a StopByRequestEvent.
        mPreviousState = mState;
        mTargetState = Prefetched;
        mState = mTargetState;
        StopEvent se = new StopByRequestEvent(this, mPreviousState, mState, mTargetState, getMediaTime());
        controllerUpdate(se); 
    }
    
    public void notifyCloseEvent()
    {
        // Resets to Unrealized without posting any event. Unlike close, it does not unregister
        // from the title context.
        mPreviousState = mState;
        mTargetState = Unrealized;
        mState = mTargetState;
    }
    
    public void notifyResourceUnavailableEvent()
    {
        // Drops to Unrealized, so the next prefetch or start realizes again from scratch.
        // Listeners get a ResourceUnavailableEvent.
        mPreviousState = mState;
        mTargetState = Unrealized;
        mState = mTargetState;
        ResourceUnavailableEvent event = new ResourceUnavailableEvent (this);
        controllerUpdate( event);
    }
    
    public void notifyDataStarvedEvent()
    {
        // Also resets to Unrealized, then posts a DataStarvedEvent.
        mPreviousState = mState;
        mTargetState = Unrealized;
        mState = mTargetState;
        DataStarvedEvent event = new DataStarvedEvent (this, 0, 0, 0, new Time( 0 ));
        controllerUpdate( event );
    }
    
    public boolean isAlreadyRunning()
    {
        // Only Started counts; a player that is Prefetched after a stop or end of media reports
        // false.
        return mState == Started;
    }
    
    public void dispose()
    {
        // After this, getControl and getGainControl return null. Unlike close, dispose does not
        // change state, post an event or unregister from the title context, and later event
        // threads get a null context class loader.
        mControls.clear();
        mTitleContext = null;
        mLoader = null;
        System.gc();
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
    }
}
