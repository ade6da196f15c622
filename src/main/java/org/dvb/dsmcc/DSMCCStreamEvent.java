/*
 * Gives a DSM-CC stream-event object its named events and lets listeners subscribe to them.
 * Subscriptions are kept as parallel vectors of listeners and triggers. The constructors first
 * check that the object is a stream event. subscribe resolves an event name to a trigger from the
 * inherited stream description and registers this stream with the current title context, and the
 * unsubscribe methods drop matching pairs. When a playlist mark is reached,
 * notifyPlaylistMarkEvent finds the triggers holding that mark and sends their payloads to the
 * paired listeners.
 */
package org.dvb.dsmcc;

import com.syrafen.bluray.service.ServiceContextFactoryImpl;
import com.syrafen.bluray.ti.selection.TitleContextImpl;
import com.syrafen.dvb.dsmcc.StreamDescription;

import java.io.IOException;
import java.util.Vector;

import javax.tv.service.selection.ServiceContextFactory;

public class DSMCCStreamEvent extends DSMCCStream {

    private Vector mListeners = new Vector();
    private Vector mTriggers = new Vector();
    private static final boolean DEBUG = false;

    public DSMCCStreamEvent(DSMCCObject aDSMCCObject) throws 
	NotLoadedException, IllegalObjectTypeException {
	super(aDSMCCObject);
	// Fails when the object has no stream description or a negative trigger count, even if the
	// superclass constructor accepted it.
	if(!aDSMCCObject.isStreamEvent()) {
	    throw new IllegalObjectTypeException();
	}
    }

    public DSMCCStreamEvent(String path) throws IOException, IllegalObjectTypeException {
	super(path);
	// A separate DSMCCObject for the same path is built only to check its kind; the path-and-name
	// constructor does the same.
	DSMCCObject aDSMCCObject = new DSMCCObject(path);
	if(!aDSMCCObject.isStreamEvent()) {
	    throw new IllegalObjectTypeException();
	}
    }

    public DSMCCStreamEvent(String path, String name) throws IOException, IllegalObjectTypeException {
	super(path, name);
	DSMCCObject aDSMCCObject = new DSMCCObject(path, name);
	if(!aDSMCCObject.isStreamEvent()) {
	    throw new IllegalObjectTypeException();
	}
    }

    
        public int subscribe(String eventName, StreamEventListener l) throws UnknownEventException, InsufficientResourcesException {
                // Without a stream description no event name can be known.
                if(mStreamDescription == null) {
                        throw new UnknownEventException();
                }

                boolean bCorrespondingStreamEventFound = false;
                int num_triggers = (mStreamDescription == null) ? 0 : mStreamDescription.num_triggers;

                // The listener is added with its trigger, so an unknown name leaves it unregistered.
                                
                for(int n = 0; n < num_triggers; n++) {
                        // The first trigger with this name is used; a null eventName throws
                        // NullPointerException as soon as there is a trigger to compare.
                        if(eventName.equals(mStreamDescription.triggers[n].trigger_name)) {
                                // Subscribing the same listener to the same name twice adds a
                                // second pair, so it is notified twice for each matching mark.
                                mListeners.add(l);
                                mTriggers.add(mStreamDescription.triggers[n]);
                                bCorrespondingStreamEventFound = true;
                                                        
                                // subscribe stream events for the current service context
                                ServiceContextFactoryImpl scf = (ServiceContextFactoryImpl) ServiceContextFactory.getInstance();
                                if(null != scf) {
                                        TitleContextImpl tc = (TitleContextImpl) scf.getCurrentServiceContext();
                                        if(null != tc) {
                                                // When there is no factory or no current context,
                                                // this registration is skipped, but the pair added
                                                // above stays recorded.
                                                tc.subscribeStreamEvents(this);
                                        }
                                }

                                // The caller gets the trigger's event_id, which is what
                                // unsubscribe(int, ...) matches against.
                                return (mStreamDescription.triggers[n].event_id);
                        }
                }
                if(bCorrespondingStreamEventFound == false) {
                        // No streamEvent associated to eventName.
                        throw new UnknownEventException();
                } else {
                        return(0);
                }

        }

        public void unsubscribe(int eventId, StreamEventListener l) throws UnknownEventException {
                boolean bCorrespondingStreamEventFound = false;

                // The listener is dropped with each of its triggers, at the same index.
                
                for(int i = 0; i < mTriggers.size(); i++) {
                        StreamDescription.Trigger trigger = (StreamDescription.Trigger) mTriggers.elementAt(i);
                        // Listeners are matched by identity, not equals, and every pair with this
                        // event id and listener is removed, not just the first.
                        if((trigger != null) && (trigger.event_id) == eventId && mListeners.elementAt(i) == l) {
                                // Removing at i shifts the next element into i, which is looked at next.
                                mTriggers.remove(i);
                                mListeners.remove(i--);
                                bCorrespondingStreamEventFound = true;
                        }
                }
                if(bCorrespondingStreamEventFound == false) {
                        // No streamEvent associated to eventId.
                        throw new UnknownEventException();
                }
        }
        
        public void unsubscribe(String eventName, StreamEventListener l) throws UnknownEventException {
                boolean bCorrespondingStreamEventFound = false;
                
                for(int i = 0; i < mTriggers.size(); i++) {
                        StreamDescription.Trigger trigger = (StreamDescription.Trigger) mTriggers.elementAt(i);
                        // As in the id form, every pair with this name and the identical listener
                        // goes, and finding none throws UnknownEventException.
                        if((trigger != null) && (trigger.trigger_name).equals(eventName) && mListeners.elementAt(i) == l) {
                                mTriggers.remove(i);
                                mListeners.remove(i--);
                                bCorrespondingStreamEventFound = true;
                        }
                }

                if(bCorrespondingStreamEventFound == false) {
                        // No streamEvent associated to eventName.
                        throw new UnknownEventException();
                }
        }


    
// this method returns a String[] with the name of all streamEvent included in this DSMCC stream.
    public String[] getEventList() {       
      // A missing description gives an empty array rather than null.
      int num_triggers = (mStreamDescription == null) ? 0 : mStreamDescription.num_triggers;       
      String[]  result = new String[num_triggers];       
        for(int n = 0; n < num_triggers; n++) {          
           result[n] = mStreamDescription.triggers[n].trigger_name;     
        }        
        return result;   
      }
    
    /**
     * Listeners and triggers stay in the same order, with the listener at index i belonging to
     * trigger i: subscribe and unsubscribe add and remove them together.
     */
    public void notifyPlaylistMarkEvent(int markId) {
                // Listeners are called in subscription order on the caller's thread, and an
                // exception from one stops the loop. Example: with pairs (L1, a trigger with marks
                // 5 and 7) and (L2, a trigger with mark 5), markId 5 calls L1 once and L2 once,
                // while markId 9 calls neither.
                for(int i = 0; i < mTriggers.size(); i++) {
                        StreamDescription.Trigger trigger = (StreamDescription.Trigger) mTriggers.elementAt(i);
                        if(trigger != null) {
                                for(int n = 0; n < trigger.num_marks; n++) {
                                        if(trigger.marks[n].mark_id == markId) {
                                                // The event time is fixed at 0 and the payload comes
                                                // from the matched mark, not the trigger; a trigger
                                                // that lists the same mark id twice notifies its
                                                // listener twice.
                                                StreamEvent se = new StreamEvent(this, 0L, trigger.trigger_name, trigger.event_id, trigger.marks[n].payload);
                                                ((StreamEventListener)mListeners.elementAt(i)).receiveStreamEvent(se);
                                        }
                                }
                        }
                }
        }
}
