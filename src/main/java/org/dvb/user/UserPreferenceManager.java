/*
 * Maps named user preferences onto player status registers read and written through
 * RegisterAccess, plus the default font size held by SonicGraphics, behind one shared manager. The
 * one-argument read fills a Preference with the current setting decoded from its register. The
 * facility variant instead merges in values saved by earlier writes and keeps only those the
 * facility lists. write checks the write permission, encodes the first favourite into the matching
 * register, notifies every registered listener and records the preference in a per-name store;
 * language codes travel as three chars packed into one int and country codes as two.
 */
package org.dvb.user;

import com.syrafen.awt.SonicGraphics;

import java.io.IOException;
import java.security.Permission;
import java.util.Enumeration;
import java.util.Vector;

import org.bluray.system.RegisterAccess;

public class UserPreferenceManager
{
    /**
     * Created on the first add and null until then, so writes made before any listener registers
     * notify nobody.
     */
    private Vector mListeners = null;
    private RegisterAccess mRegisterAccess = RegisterAccess.getInstance();
    private static UserPreferenceManager mUserPreferenceManager;
    /**
     * Preferences passed to write, at most one per name; the Preference objects themselves are
     * held, so later changes made to them show up here.
     */
    private Vector mPreference = null;

    private UserPreferenceManager()
    {
    }

    /**
     * The lazy creation is synchronized, so all callers share one instance.
     */
    public static synchronized UserPreferenceManager getInstance()
    {
        if (mUserPreferenceManager == null)
        {
            mUserPreferenceManager = new UserPreferenceManager();
        }
        return mUserPreferenceManager;
    }

    public void read(Preference p) throws SecurityException
    {
        if (p == null)
        {
            throw new NullPointerException("Preference is null");
        }

        int nPSR = 0;

        String name = p.getName();

        // These four names can be read without a security manager or permission; any other name
        // goes through checkReadAccess, which throws if either is missing.
        if ((!name.equals("User Language")) &&
            (!name.equals("Parental Rating")) &&
            (!name.equals("Country Code")) &&
            (!name.equals("Default Font Size")))
        {
            checkReadAccess();
        }

        // Clears earlier values so p ends with at most one value, the current setting; names
        // matched by no branch below, or by the three empty ones, end with none.
        p.mValues.removeAllElements();
        if (name.equals("User Language"))
        {
            // PSR 18 packs three chars as c0*65536 + c1*256 + c2, the same encoding write uses, so
            // "abc" is stored as 6382179.
            nPSR = mRegisterAccess.getPSR(18);

            p.mValues.addElement(PSRToLanguageString(nPSR));
        }
        else if (name.equals("Parental Rating"))
        {
            // The rating is stored as a plain int and returned as its decimal string.
            nPSR = mRegisterAccess.getPSR(13);

            p.mValues.addElement(Integer.toString(nPSR));
        }
        else if (name.equals("Country Code"))
        {
            nPSR = mRegisterAccess.getPSR(19);

            p.mValues.addElement(PSRToCountryCode(nPSR));
        }
        else if (name.equals("Default Font Size"))
        {
            // Font size is not held in a register; it comes from SonicGraphics.
            nPSR = SonicGraphics.getDefaultFontSize();
            p.mValues.addElement(Integer.toString(nPSR));
        }
        else if (name.equals("User Language Audio"))
        {
            nPSR = mRegisterAccess.getPSR(16);

            p.mValues.addElement(PSRToLanguageString(nPSR));
        }
        else if (name.equals("User Language Subtitles"))
        {
            nPSR = mRegisterAccess.getPSR(17);

            p.mValues.addElement(PSRToLanguageString(nPSR));
        }
        else if (name.equals("User Name"))
        {
        }
        else if (name.equals("User Address"))
        {
        }
        else if (name.equals("User @"))
        {
        }
    }

    public void checkReadAccess()
    {
        // A missing security manager is treated as a refusal rather than as permission granted.
        SecurityManager sm = System.getSecurityManager();

        if (sm != null)
        {
            Permission perm = new UserPreferencePermission("read");

            if (perm != null)
            {
                sm.checkPermission(perm);
            }
            else
            {
                throw new SecurityException("Could not create UserPreferencePermission");
            }
        }
        else
        {
            throw new SecurityException("Could not getSecurityManager()");
        }
    }

    /**
     * Once the read permission is checked, p gets values merged in from the stored preference with
     * the same name, and then only values listed by the facility are kept. If p has no values left,
     * the facility allowed none of them.
     */
    public void read(Preference p, Facility facility)
    {
        if (p == null)
        {
            throw new NullPointerException("Preference object is null");
        }

        if (facility == null)
        {
            throw new NullPointerException("Facility object is null.");
        }

        int nPSR = 0;

        String name = p.getName();

        if ((!name.equals("User Language")) &&
            (!name.equals("Parental Rating")) &&
            (!name.equals("Country Code")) &&
            (!name.equals("Default Font Size")))
        {
            checkReadAccess();
        }

        // Add the values of a written preference with the same name
        if (mPreference != null) {
        // Merged values are appended after p's own, skipping any already present; only the first
        // stored preference with this name is used.
        for(int i=0;i<mPreference.size();i++){
        	Preference tempPreference=(Preference)mPreference.elementAt(i);

        	if(tempPreference.mName.equals(p.mName)){

        		for(int j=0;j<tempPreference.mValues.size();j++){
        			if(!p.mValues.contains(tempPreference.mValues.elementAt(j))){
        				p.mValues.addElement(tempPreference.mValues.elementAt(j));
        			}
        		}
        		break;
        	}
        }
        }

        // Drop values that are not among the facility's values
        String[] facValues = facility.getFacilityValues();
        // Values are collected first and removed afterwards, so removal does not shift indices
        // during the scan; for example, p holding "eng" and "fra" against facility values {"eng"}
        // ends with only "eng".
        Vector toDrop = new Vector();
        for (int j = 0; j < p.mValues.size(); j++) {
        	boolean bcontains=false;
        	for (int i = 0; i < facValues.length; i++) {
        		// Null facility entries never match, and comparison is by equals, so case and
        		// spelling must agree exactly.
        		if(facValues[i] != null && facValues[i].equals(p.mValues.get(j))){
        			bcontains=true;
        		}
        	}
        	if(bcontains==false){
        		toDrop.add(p.mValues.get(j));
        	}
        }

        for (int i = 0; i < toDrop.size(); i++) {
        	if (p.mValues.contains(toDrop.get(i))) {
        		p.mValues.removeElement(toDrop.get(i));
        	}
        }

        if (name.equals("User Language")) {
            nPSR = mRegisterAccess.getPSR(18);
        }
        else if (name.equals("Parental Rating")) {
            nPSR = mRegisterAccess.getPSR(13);
        }
        else if (name.equals("Country Code")) {
            nPSR = mRegisterAccess.getPSR(19);
        }
        else if (name.equals("Default Font Size")) {
            nPSR = SonicGraphics.getDefaultFontSize();
        }
        else if (name.equals("User Language Audio")) {
            nPSR = mRegisterAccess.getPSR(16);
        }
        else if (name.equals("User Language Subtitles")) {
            nPSR = mRegisterAccess.getPSR(17);
        }
    }

    public void write(Preference p) throws UnsupportedPreferenceException, IOException
    {

        // Created before the permission check, so even a refused write leaves an empty store
        // behind.
        if(mPreference==null){
        	mPreference=new Vector();
        }


        String name = p.getName();

        SecurityManager sm = System.getSecurityManager();

        if (sm != null)
        {
            Permission perm = new UserPreferencePermission("write");

            if (perm != null)
            {
                sm.checkPermission(perm);

				// Only the first favourite reaches the register; a preference without values still
				// notifies listeners and is stored.
				if (p.hasValue())
                {

					String value = p.getFavourites()[0];

					p.setMostFavourite(value);

                    if (name.equals("User Language"))
                    {
                        // The value needs at least three chars, else charAt throws
                        // StringIndexOutOfBoundsException before the register is set, and
                        // listeners and the store are skipped.
                        mRegisterAccess.setPSR(18, value.charAt(0)*65536 + value.charAt(1) * 256 + value.charAt(2));
                    }
                    else if (name.equals("Parental Rating"))
                    {
                    	// A non-numeric value throws NumberFormatException, which also skips the
                    	// listeners and the store.
                    	mRegisterAccess.setPSR(13, Integer.parseInt(value));
                    }
                    else if (name.equals("Country Code"))
                    {
                        // Two chars, c0*256 + c1, as PSRToCountryCode reads them back.
                        mRegisterAccess.setPSR(19, value.charAt(0) * 256 + value.charAt(1));
                    }
                    else if (name.equals("Default Font Size"))
                    {
                    	SonicGraphics.setDefaultFontSize(Integer.parseInt(value));
                    }
                    else if (name.equals("User Language Audio"))
                    {
                        mRegisterAccess.setPSR(16, value.charAt(0)*65536 + value.charAt(1) * 256 + value.charAt(2));
                    }
                    else if (name.equals("User Language Subtitles"))
                    {
                        mRegisterAccess.setPSR(17, value.charAt(0)*65536 + value.charAt(1) * 256 + value.charAt(2));
                    }

                }

                // Listeners run after the register write but before p is stored, and the event
                // carries only the name, not the value; a listener that throws stops the remaining
                // listeners and the store update.
                if (mListeners != null)
                {
                    UserPreferenceChangeEvent userPreferenceChangeEvent = new UserPreferenceChangeEvent(name);
                    UserPreferenceChangeListener listener;

                    Enumeration enumeration = mListeners.elements();

                    while (enumeration.hasMoreElements()) {
                        listener = (UserPreferenceChangeListener)enumeration.nextElement();
                        listener.receiveUserPreferenceChangeEvent(userPreferenceChangeEvent);
                    }
                }

                // Store p, or merge the values of a stored preference with the same name into p,
                // which then replaces it
                if (mPreference.size() <= 0) {
                	mPreference.addElement(p);
                } else {

                	boolean bContainsName = false;

                	for(int i = 0; i < mPreference.size(); i++) {

                		Preference tempPreference = (Preference)mPreference.elementAt(i);
                		// The loop does not break, but since write keeps each name once, at most
                		// one entry is replaced.
                		if (tempPreference.mName.equals(p.mName)) {
                			bContainsName = true;

                			for(int j = 0; j < tempPreference.mValues.size(); j++) {
                				if (!p.mValues.contains(tempPreference.mValues.elementAt(j))) {
                					p.mValues.addElement(tempPreference.mValues.elementAt(j));
                				}
                			}
                			mPreference.setElementAt(p, i);
                		}
                	}
                	if (!bContainsName) {
                		mPreference.addElement(p);
                	}
                }
            }
            else
            {
                throw new SecurityException("Could not create UserPreferencePermission");
            }
        }
        else
        {
            throw new SecurityException("Could not getSecurityManager()");
        }
    }

    public void addUserPreferenceChangeListener(UserPreferenceChangeListener l)
    {
        if (l == null)
        {
            throw new NullPointerException("UserPreferenceChangeListener is null");
        }

        if (mListeners == null)
        {
            mListeners = new Vector();
        }

        // Removing first keeps each listener in the list once, moving a re-added one to the end of
        // the notification order.
        mListeners.remove(l);
        mListeners.addElement(l);
    }

    public void removeUserPreferenceChangeListener(UserPreferenceChangeListener l)
    {
        if (l == null)
        {
            throw new NullPointerException("UserPreferenceChangeListener is null");
        }

        if ((l != null) && (mListeners != null))
        {
            mListeners.remove(l);
        }
    }

    private String PSRToLanguageString(int PSRValue)
    {
        // The casts truncate each quotient to its low byte, undoing the packing: 6382179 gives 97,
        // 98 and 99, or "abc".
        return new String(new StringBuffer().append((char) (byte) (PSRValue / 65536)).append((char) (byte) (PSRValue / 256)).append((char) (byte) PSRValue));
    }

    private String PSRToCountryCode(int PSRValue)
    {
        byte[] chars = new byte[2];

        // The low byte is the second char and the next byte the first, so 30067 gives "us"; the
        // bytes become a String through the platform default charset.
        chars[1] = (byte) (PSRValue & 0x000000ff);
        chars[0] = (byte) ((PSRValue & 0x0000ff00) >> 8);

        return new String(chars);
    }

}
