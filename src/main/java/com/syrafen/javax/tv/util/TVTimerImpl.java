package com.syrafen.javax.tv.util;

import javax.tv.util.TVTimer;

/**
 * Timer singleton. A scheduled spec is armed on a java.util.Timer and calls its listeners at its
 * time: spec_hash maps a spec to its task and reverse_hash the task back to the spec;
 * ptimer_hashed_by_tv maps a TVTimer to its java.util.Timer and tv_timer_hashed_by_p back.
 */
public class TVTimerImpl extends TVTimer {

    private static java.util.Hashtable spec_hash = null;
    private static java.util.Hashtable reverse_hash = null;
    private static java.util.Hashtable ptimer_hashed_by_tv = null;
    private static java.util.Hashtable tv_timer_hashed_by_p = null;
    private static TVTimerImpl impl = null;

    /**
     * The static tables are made by the first instance and shared by later ones.
     */
    public TVTimerImpl()
    {
       if( spec_hash == null )
       {
       spec_hash = new java.util.Hashtable();
       reverse_hash = new java.util.Hashtable();
       ptimer_hashed_by_tv = new java.util.Hashtable();
       tv_timer_hashed_by_p = new java.util.Hashtable();
       }
       java.util.Timer ptimer = new java.util.Timer("TVTimer", true);
       ptimer_hashed_by_tv.put(this, ptimer);
       tv_timer_hashed_by_p.put(ptimer, this);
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
          final java.util.Timer ptimer = (java.util.Timer)ptimer_hashed_by_tv.get(this);
          final javax.tv.util.TVTimerSpec spec = t;
          long time = t.getTime();
          final boolean repeat = !t.isAbsolute() && t.isRepeat();
          if( repeat && time <= 0 )
          {
             throw new javax.tv.util.TVTimerScheduleFailedException("repeat interval " + time);
          }
          java.util.TimerTask task = new java.util.TimerTask() {
             public void run()
             {
                if( !repeat )
                {
                   spec_hash.remove(spec, this);
                   reverse_hash.remove(this);
                }
                try
                {
                   spec.notifyListeners((TVTimer)tv_timer_hashed_by_p.get(ptimer));
                }
                catch( RuntimeException e )
                {
                   // A failing listener must not end the timer thread of every other spec.
                   e.printStackTrace();
                }
             }
          };
          // Scheduling a spec again replaces its earlier schedule.
          deschedule(t);
          spec_hash.put(t, task);
          reverse_hash.put(task, t);
          if( t.isAbsolute() )
             ptimer.schedule(task, Math.max(0, time - System.currentTimeMillis()));
          else if( !repeat )
             ptimer.schedule(task, Math.max(0, time));
          else if( t.isRegular() )
             ptimer.scheduleAtFixedRate(task, time, time);
          else
             ptimer.schedule(task, time, time);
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
       java.util.TimerTask task = (java.util.TimerTask)spec_hash.remove(t);
       if( task != null )
       {
          reverse_hash.remove(task);
          task.cancel();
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
