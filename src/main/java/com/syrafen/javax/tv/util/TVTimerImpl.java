package com.syrafen.javax.tv.util;

import javax.tv.util.TVTimer;

/**
 * Timer singleton. In this class scheduling only checks its argument and does not arm a timer.
 */
public class TVTimerImpl extends TVTimer {

    private static java.util.Hashtable spec_hash = null;
    private static java.util.Hashtable reverse_hash = null;
    private static java.util.Hashtable ptimer_hashed_by_tv = null;
    private static java.util.Hashtable tv_timer_hashed_by_p = null;
    private static TVTimerImpl impl = null;

    /**
     * This constructor reassigns the static tables, so each new instance discards the tables of
     * earlier ones.
     */
    public TVTimerImpl()
    {
       spec_hash = new java.util.Hashtable();
       reverse_hash = new java.util.Hashtable();
       ptimer_hashed_by_tv = new java.util.Hashtable();
       tv_timer_hashed_by_p = new java.util.Hashtable();
    }

    public void putTVTimerSpec(javax.tv.util.TVTimerSpec totag)
    {
    }

    /**
     * This creation is not synchronized, so racing first calls can each build an instance.
     */
    public static TVTimer getTimer()
    {
       if(impl==null) impl = new TVTimerImpl();
       return impl;
    }

    public javax.tv.util.TVTimerSpec scheduleTimerSpec(javax.tv.util.TVTimerSpec t) throws javax.tv.util.TVTimerScheduleFailedException
    {
       if( t != null )
       {
          // The spec is returned unchanged.
          return t;
       }
       else
       {
          throw new NullPointerException();
       }
    }

    public void deschedule(javax.tv.util.TVTimerSpec t)
    {
       if( t == null )
       {
          throw new NullPointerException();
       }
    }

    public long getMinRepeatInterval()
    {
       // These return 0 as the minimum interval and as the granularity.
       return 0;
    }

    public long getGranularity()
    {
       return 0;
    }

}
