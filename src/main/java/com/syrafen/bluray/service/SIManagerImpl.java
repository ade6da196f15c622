/*
 * Answers service-information requests for Blu-ray locators on a background polling thread. Each
 * SIRequestImpl registers itself through makeRequest, which starts the single timeout thread on
 * first use and appends the request to newRequests. About once a second, run drains newRequests:
 * findSIElements builds a playlist, play item or title details element for the locator, and the
 * requestor gets success when that element's locator matches and read permission holds. Requests
 * with no result move to requests and stay there until cancel removes them or removeOldRequests
 * fails them with DATA_UNAVAILABLE once they expire. Both request lists, the thread and the
 * transport array are static, so every instance shares them.
 */
package com.syrafen.bluray.service;

import com.syrafen.bluray.service.navigation.ServiceDetailsImpl;
import com.syrafen.bluray.service.navigation.ServiceListImpl;
import com.syrafen.bluray.ti.PlayItemImpl;
import com.syrafen.bluray.ti.PlayListImpl;
import com.syrafen.bluray.ti.TitleImpl;

import java.security.Permission;
import java.util.Vector;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.RatingDimension;
import javax.tv.service.ReadPermission;
import javax.tv.service.SIElement;
import javax.tv.service.SIException;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

import org.bluray.net.BDLocator;
import org.bluray.ti.DeliverySystemType;

/**
 * Implements {@link javax.tv.service.SIManager SIManager}. <br>
 * A request is represented by an {@link  SIRequest SIRequest} object. The SIManager class maintains a list of recent requests as long as the request has not been successful, has not been cancelled, or
 * the request has not timed out (approximately 15 seconds).
 */
public class SIManagerImpl extends SIManager implements Runnable {

    /**
     * Default language code; setPreferredLanguage(null) puts it back.
     */
    private static String PreferredLanguage = "eng";
    private String language = PreferredLanguage;
    /**
     * Requests that found no result on their first pass; access is guarded by synchronizing on
     * this vector, and cancel and removeOldRequests take entries out.
     */
    private static Vector requests = new Vector();
    /**
     * Requests queued by makeRequest but not yet handled by the timeout thread; emptied at the end
     * of each processNewRequests pass.
     */
    private static Vector newRequests = new Vector();
    /**
     * Created on the first makeRequest call; being static, one thread serves all instances.
     */
    private static Thread timeoutThread = null;
    /**
     * Filled once when the class loads; getTransports returns this same array, so all callers
     * share it.
     */
    private static Transport[] transports = null;
    /**
     * Created on the first filterServices call and reused after that.
     */
    private ServiceListImpl serviceList;
    private static boolean DEBUG = false;

    static {
        transports = new Transport[1];
        if (transports[0] == null) {
            transports[0] = new TransportImpl(DeliverySystemType.BD_ROM);
        }
    }

    /**
     * Builds a BD_ROM_PARENTAL_LOCK rating dimension and adds fifteen level descriptions to it.
     */
    public SIManagerImpl() {
        // Instantiate dimension and add all ratings.

        RatingDimensionImpl rd;
        rd = new RatingDimensionImpl("BD_ROM_PARENTAL_LOCK");

        int cnt = 15;

        int rating;

        for (int x = 0; x < cnt; x++) {
            // For example, x = 0 gives "Over 4" with "Recommended minimum age: 4 years", and x =
            // 14 gives "Over 18".
            rating = x + 4; // Rating range 4-18

            rd.addRatingLevelDescription("Over " + rating,
                    "Recommended minimum age: " + rating + " years");
        }
    }

    /**
     * Null resets this instance to the class default "eng"; any other string is stored as given,
     * without checks.
     */
    public void setPreferredLanguage(String iso3LanguageCode) {
        if (iso3LanguageCode == null) {
            language = PreferredLanguage;
        } else {
            language = iso3LanguageCode;
        }
    }

    public String getPreferredLanguage() {
        return language;
    }


    public void registerInterest(Locator locator, boolean enable)
            throws InvalidLocatorException, SecurityException {
    }

    public String[] getSupportedDimensions() {
        return RatingDimensionImpl.getSupportedDimensions();
    }

    /**
     * A null name throws NullPointerException, and an unknown name throws SIException instead of
     * returning null.
     */
    public RatingDimension getRatingDimension(String name)
            throws SIException {
        if (name == null) {
            throw new NullPointerException();
        }

        RatingDimension dim = RatingDimensionImpl.getRatingDimension(name);

        if (dim == null) {
            throw new SIException("Dimension " + name + " not found.");
        }

        return dim;
    }

    public Transport[] getTransports() {
        return transports;
    }


    /**
     * Accepts only a BDLocator that names a title, a playlist or a play item; anything else throws
     * InvalidLocatorException. When a security manager is present, read permission is checked
     * before the request is built. Building the SIRequestImpl queues it, so the requestor is
     * answered later from the timeout thread, not from this call.
     */
    public SIRequest retrieveSIElement(Locator locator, SIRequestor requestor)
            throws InvalidLocatorException, SecurityException {
        if ((locator == null) || (requestor == null)) {
            throw new NullPointerException();
        }

        if (isSIElement(locator)) {
            SecurityManager sm = System.getSecurityManager();

            if (sm != null) {
                Permission perm = new ReadPermission(locator);

                // Throws a Security exception if not allowed
                sm.checkPermission(perm);
            }

            return new SIRequestImpl(requestor, locator);
        } else {
            throw new InvalidLocatorException(locator);
        }
    }

    /**
     * Each call builds a new TitleImpl from the locator; nothing is looked up or cached.
     */
    public Service getService(Locator locator)
            throws InvalidLocatorException, SecurityException {
        if (!(locator instanceof BDLocator)) {
            throw new InvalidLocatorException(locator);
        }

        return new TitleImpl((BDLocator) locator);
    }

    /**
     * Accepts any BDLocator and checks no permission here; read permission is checked later, per
     * element, in findSIElements.
     */
    public SIRequest retrieveServiceDetails(Locator locator, SIRequestor requestor)
            throws InvalidLocatorException, SecurityException {
        if (!(locator instanceof BDLocator)) {
            throw new InvalidLocatorException(locator);
        }

        return new SIRequestImpl(requestor, locator);
    }

    /**
     * Checks the locator type, then returns null, so callers must allow for a null request.
     */
    public SIRequest retrieveProgramEvent(Locator locator, SIRequestor requestor)
            throws InvalidLocatorException, SecurityException {
        if (!(locator instanceof BDLocator)) {
            throw new InvalidLocatorException(locator);
        }

        // Program event requests are not supported.
        return null;
    }

    public ServiceList filterServices(ServiceFilter filter) {
        if (serviceList == null) {
            serviceList = new ServiceListImpl();
        }

        return serviceList.filterServices(filter);
    }


    /**
     * For example, a BDLocator that carries only a title number yields true, while one with no
     * title, playlist or play item yields false.
     */
    private boolean isSIElement(Locator locator) {
        boolean isSIElement = false;

        if (locator instanceof BDLocator) {
            BDLocator bdlocator = (BDLocator) locator;

            // -1 marks a component the locator doesn't contain.
            isSIElement = (bdlocator.getTitleNumber() != -1) || bdlocator.isPlayListItem() || (bdlocator.getPlayItemId() != -1);
        }

        return isSIElement;
    }



    /**
     * The thread is started before the request is added. The add happens under the newRequests
     * lock, which processNewRequests holds for its whole pass, so a request cannot be cleared
     * without being seen.
     */
    public void makeRequest(SIRequestImpl request) {
        if (DEBUG) {
            System.out.println("SIManagerImpl.makeRequest(request) : Entering.");
        }
        if (timeoutThread == null) {
            timeoutThread = new Thread(this, "Request Timeout Thread");
            timeoutThread.start();
        }

        synchronized (newRequests) {
            if (DEBUG) {
                System.out.println("SIManagerImpl.makeRequest(request) : adding 'request' to newRequests.");
            }
            newRequests.addElement(request);
        }
        if (DEBUG) {
            System.out.println("SIManagerImpl.makeRequest(request) : Exiting.");
        }
    }


    /**
     * Returns true when no security manager is installed. Any exception from checkPermission,
     * including SecurityException, is turned into false.
     */
    public boolean hasPermission(Locator locator) {
        if (DEBUG) {
            System.out.println("SIManager.hasPermission(), Entering.");
        }
        SecurityManager sm = System.getSecurityManager();

        if (sm == null) {
            if (DEBUG) {
                System.out.println("SIManager.hasPermission(), SecurityManager is null, so returning true.");
            }
            return true;
        }

        try {
            Permission perm = new ReadPermission(locator);
            sm.checkPermission(perm);
        } catch (Exception e) {
            if (DEBUG) {
                System.out.println("SIManager.hasPermission(), SecurityManager.checkPermission is throwing exception, so returning false.");
            }
            return false;
        }

        if (DEBUG) {
            System.out.println("SIManager.hasPermission(), just returning true.");
        }
        return true;
    }

    /**
     * Builds at most one element. The result is empty when the locator is not a BDLocator, names
     * none of the three components, does not match the element's external form, or fails the
     * permission check.
     */
    public Vector findSIElements(SIRequestImpl request) {
        if (DEBUG) {
            System.out.println("SIManagerImpl.findSIElements() Entering.");
        }
        Vector servicelist = new Vector();

        Locator locator = request.getLocator();

        SIElement element = null;
        if (locator instanceof BDLocator) {
            BDLocator bdLocator = (BDLocator) locator;

            if (bdLocator.isPlayListItem()) {
                if (DEBUG) {
                    System.out.println("SIManagerImpl.findSIElements(), bdLocator indicates it has PlayList.");
                }
                // Playlist is checked first, then play item, then title, so a locator that carries
                // both a playlist and a title resolves to the playlist.
                element = new PlayListImpl(bdLocator.getPlayListId());
            } else if (bdLocator.getPlayItemId() != -1) {
                if (DEBUG) {
                    System.out.println("SIManagerImpl.findSIElements(), bdLocator indicates it has PlayItem.");
                }
                element = new PlayItemImpl(bdLocator.getPlayListId(), bdLocator.getPlayItemId());
            } else if (bdLocator.getTitleNumber() != -1) {
                if (DEBUG) {
                    System.out.println("SIManagerImpl.findSIElements(), bdLocator indicates it has Title.");
                }
                element = new ServiceDetailsImpl(bdLocator.getTitleNumber());
            }

            // This calls SIRequestImpl's equals(SIElement) overload, which compares external
            // forms, so the built element's locator must give back exactly the request's string.
            if ((element != null) && (request.equals(element))) {
                if (hasPermission(element.getLocator())) {
                    if (DEBUG) {
                        System.out.println("SIManagerImpl.findSIElements(), this element is getting added to results.");
                    }
                    servicelist.addElement(element);
                }
            } else {
                if ((element == null) && (DEBUG)) {
                    System.out.println("element is null");
                }
            }
        }

        if (DEBUG) {
            System.out.println("SIManagerImpl.findSIElements() Exiting, returning results, results.size = " + servicelist.size() + ".");
        }
        return servicelist;
    }

    /**
     * Matches by identity and searches only the pending list. Requests still in newRequests, or
     * already answered, return false. The requestor's CANCELED callback runs under the requests
     * lock, and any exception from it is swallowed.
     */
    public boolean cancel(SIRequest request) {
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                SIRequestImpl r = (SIRequestImpl) requests.elementAt(i);

                if (r == request) {
                    requests.removeElementAt(i);

                    // Notify of cancellation.
                    try {
                        r.notifyFailure(SIRequestFailureType.CANCELED);
                    } catch (Exception e) {}
                    ;

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each queued request either gets success right away or moves to requests. newRequests is
     * cleared while its lock is still held, so makeRequest cannot add an entry that is then
     * dropped unseen.
     */
    private void processNewRequests() throws Exception {
        if (DEBUG) {
            System.out.println("SIManagerImpl.processNewRequests() Entering.");
        }
        // Nothing to do without new requests.

        if ((newRequests == null) || (newRequests.size() == 0)) {
            return;
        }

        synchronized (newRequests) {
            if (DEBUG) {
                System.out.println("SIManagerImpl.processNewRequests() newRequests.size() = " + newRequests.size());
            }
            for (int x = 0; x < newRequests.size(); x++) {
                SIRequestImpl request = (SIRequestImpl) newRequests.elementAt(x);

                if (request != null) {
                    Vector servicelist = findSIElements(request);


                    // Send the results back to the requestor.
                    if (servicelist.size() > 0) {
                        if (DEBUG) {
                            System.out.println("SIManagerImpl.processNewRequests(), creating an array of SIRetrieval with the size of " + servicelist.size());
                        }
                        // The cast relies on each element from findSIElements also implementing
                        // SIRetrievable.
                        SIRetrievable[] results = new SIRetrievable[servicelist.size()];

                        for (int i = 0; i < servicelist.size(); i++) {
                            results[i] = (SIRetrievable) servicelist.elementAt(i);
                        }

                        try {
                            if (DEBUG) {
                                System.out.println("SIManagerImpl.processNewRequests(), calling request.notifySuccess().");
                            }
                            // Exceptions from the requestor are swallowed so one failing callback
                            // does not stop the rest of the batch.
                            request.notifySuccess(results);
                        } catch (Exception e) {}
                        ;
                    } else {
                        // The lock on requests is taken while still holding newRequests. No other
                        // method takes them in the opposite order.
                        synchronized (requests) {
                            if (DEBUG) {
                                System.out.println("SIManagerImpl.processNewRequests(), adding request to requests.");
                            }
                            requests.addElement(request);
                        }
                    }
                }
            }
            if (DEBUG) {
                System.out.println("SIManagerImpl.processNewRequests(), remove all elements in newRequests.");
            }
            // All new requests are answered or queued, so clear out the newRequests table.
            newRequests.removeAllElements();
        }
        if (DEBUG) {
            System.out.println("SIManagerImpl.processNewRequests() Exiting.");
        }
    }

    private void removeOldRequests() throws Exception {
        if (DEBUG) {
            System.out.println("SIManagerImpl.removeOldRequests(), Entering.");
        }
        if ((requests == null) || (requests.size() == 0)) {
            return;
        }

        synchronized (requests) {
            if (DEBUG) {
                System.out.println("SIManagerImpl.removeOldRequests(), requests.size() = " + requests.size() + ".");
            }
            // Walks backwards so removeElementAt(x) shifts only elements already visited; with
            // three entries, removing index 2 leaves indexes 0 and 1 in place.
            for (int x = requests.size() - 1; x >= 0; x--) {
                SIRequestImpl request = (SIRequestImpl) requests.elementAt(x);

                // True once more than REQUEST_DURATION milliseconds (15000 by default) have passed
                // since the request was built.
                if (request.isExpired()) {

                    // Printed whether or not DEBUG is set.
                    System.out.println("SIManagerImpl Expired: " + request.getLocator().toExternalForm());
                    requests.removeElementAt(x);

                    // Notify of expiry.
                    SIRequestFailureType reason = SIRequestFailureType.DATA_UNAVAILABLE;

                    try {
                        if (DEBUG) {
                            System.out.println("SIManagerImpl.removeOldRequests(), calling request.notifyFailure with the reason of 'DATA_UNAVAILABLE'.");
                        }
                        request.notifyFailure(reason);
                    } catch (Exception e) {

                    }
                }
            }
        }
        if (DEBUG) {
            System.out.println("SIManagerImpl.removeOldRequests(), Exiting.");
        }
    }


    /**
     * Each step catches its own exceptions, so the loop never ends. Because expiry is checked
     * about once a second, a request can fail up to roughly a second after its 15 s have passed.
     */
    public void run() {
        int SLEEP_INTERVAL = 1000;

        while (true) {
            try {
                processNewRequests();
            } catch (Exception e) {}

            try {
                removeOldRequests();
            } catch (Exception e) {}

            try {
                Thread.sleep(SLEEP_INTERVAL);
            } catch (Exception e) {}
        }
    }
}
