/*
 * Process-wide singleton that keeps disc status listeners and the list of disc IDs the next disc
 * is expected to carry. Listeners sit in a Vector without duplicates. Each notify method builds
 * one event and hands it to a snapshot of that list, switching loaders per listener through
 * XletClassLoader and restoring them afterwards. expectNextDisc stores the ID list that
 * checkExpectedDiscID later compares against.
 */
package org.bluray.ti;

import com.syrafen.bluray.ti.DiscImpl;

import java.util.Vector;

public class DiscManager
{
    /**
     * Created lazily by the first add and null until then, which the remove and notify methods
     * check for.
     */
    private Vector mListeners = null;

    private static DiscManager mDiscManager = null;

    /**
     * Set by expectNextDisc; null or empty means any disc ID is accepted.
     */
    private String[] mDiscIds;

    protected DiscManager()
    {
    }

    public static DiscManager getDiscManager()
    {
        if(null == mDiscManager)
            mDiscManager = new DiscManager();

        return mDiscManager;
    }

    public Disc getCurrentDisc()
    {
        // A new disc object is built on each call; an empty ID is treated as no disc, so null is
        // returned.
        Disc disc = new DiscImpl();
        if (disc.getId().length() == 0)
            return null;
        else
            return disc;
    }

    public void addDiscStatusEventListener(DiscStatusListener l)
    {
        if(null == l)
            throw new NullPointerException("DiscStatusListener is null");

        if(null == mListeners)
            mListeners = new Vector();

        // Removing before adding keeps each listener at most once, and re-adding an existing
        // listener moves it to the end of the delivery order.
        mListeners.removeElement(l);
        mListeners.addElement(l);
    }

    public void removeDiscStatusEventListener(DiscStatusListener l)
    {
        if(null == l)
            throw new NullPointerException("DiscStatusListener is null");

        // Before any add the list is null, so removing does nothing.
        if(null != mListeners)
            mListeners.removeElement(l);
    }

    private void notifyDiscInsertedEvent()
    {
        System.out.println("DiscManager.notifyDiscInsertedEvent");
        if (null == mListeners) return;
        DiscInsertedEvent die = new DiscInsertedEvent(this);
        // A copy is walked, so a listener that removes itself during the callback skips no other.
        Object[] listeners = mListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            // Starts null so the finally block always has a value to restore, even if the cast or
            // setLoader throws.
            ClassLoader savedLoader = null;
            try
            {
                DiscStatusListener listener = (DiscStatusListener)
                listeners[i];
                savedLoader =
                com.syrafen.java.lang.XletClassLoader.setLoader(listener);
                listener.receiveDiscStatusEvent(die);
            }
            catch (Exception e)
            {
                // A listener that throws an Exception is logged and skipped; the loop goes on so
                // later listeners still get the event.
                System.out.println("DiscManager.notifyDiscInsertedEvent Warning: Exception received when trying to call receiveDiscStatusEvent, "+ e.getMessage() +".");
                e.printStackTrace();
            }
            finally
            {
                com.syrafen.java.lang.XletClassLoader.restoreLoader(savedLoader);
            }
        }
    }

    private void notifyDiscEjectedEvent()
    {
        System.out.println("DiscManager.notifyDiscEjectedEvent");
        if (null == mListeners) return;
        // Same delivery as the inserted case, with a DiscEjectedEvent instead.
        DiscEjectedEvent dee = new DiscEjectedEvent(this);
        Object[] listeners = mListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            ClassLoader savedLoader = null;
            try
            {
                DiscStatusListener listener = (DiscStatusListener)
                listeners[i];
                savedLoader =
                com.syrafen.java.lang.XletClassLoader.setLoader(listener);
                listener.receiveDiscStatusEvent(dee);
            }
            catch (Exception e)
            {
                System.out.println("DiscManager.notifyDiscEjectedEvent Warning: Exception received when trying to call receiveDiscStatusEvent, "+ e.getMessage() +".");
                e.printStackTrace();
            }
            finally
            {
                com.syrafen.java.lang.XletClassLoader.restoreLoader(savedLoader);
            }
        }
    }

    public void expectNextDisc(String[] discIds)
    {
        System.out.println("DiscManager.expectNextDisc()");
        // The caller's array is stored as given, so later changes to it are seen by
        // checkExpectedDiscID.
        mDiscIds = discIds;
    }

    private boolean checkExpectedDiscID(String discID)
    {
        // With no expectation set, every disc ID passes.
        if ( (mDiscIds == null) || (mDiscIds.length == 0))
            return true;

        // Linear scan with equals: expecting {"A","B"} and checking "B" matches on the second
        // entry; no match returns false.
        for (int i = 0; i < mDiscIds.length; i++)
        {
            System.out.print("DiscManger checking disc ID " + mDiscIds[i] + " against " + discID + "\n");
            if (mDiscIds[i].equals(discID))
            {
                System.out.print("DiscIDs Match\n");
                return true;
            }
        }
        System.out.print("No DiscID match found\n");
        return false;
    }
}
