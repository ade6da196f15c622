/*
 * Represents one pending SI lookup: the requestor, the locator and the time it was created. The
 * constructor queues the object with the SIManagerImpl returned by SIManager.createInstance. That
 * manager's thread later calls getLocator, equals, isExpired and the notify methods, and cancel is
 * routed back to the same manager.
 */
package com.syrafen.bluray.service;

import javax.tv.locator.Locator;
import javax.tv.service.SIElement;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

/**
 * Implementation of {@link SIRequest}.
 */

public class SIRequestImpl implements SIRequest {
    private static boolean DEBUG = false;

    /**
     * Public and not final, so a change here alters expiry for every pending request.
     */
    public static long REQUEST_DURATION = 15000L;
    /**
     * Set when the object is created, before the constructor body runs.
     */
    long requestTime = System.currentTimeMillis();
    SIRequestor requestor = null;
    Locator locator = null;



    /**
     * The cast assumes createInstance returns an SIManagerImpl.
     */
    public SIRequestImpl(SIRequestor requestor, Locator locator) {
        this.requestor      = requestor;
        this.locator        = locator;

        // Register this request with the SIManagerImpl
        ((SIManagerImpl) SIManager.createInstance()).makeRequest(this);
    }

    public Locator getLocator() {
        return this.locator;
    }

    public boolean isExpired() {
        return (System.currentTimeMillis() - requestTime > REQUEST_DURATION);
    }


    public void notifySuccess(SIRetrievable[] siItem) {
        requestor.notifySuccess(siItem);
    }

    public void notifyFailure(SIRequestFailureType reason) {
        requestor.notifyFailure(reason);
    }

    public boolean cancel() {
        return ((SIManagerImpl) SIManager.createInstance()).cancel (this);
    }

    /**
     * An overload, not an override of Object.equals; it is true only when both locators'
     * external-form strings are identical.
     */
    public boolean equals(SIElement element) {

        // For this to be equal, all the information in the locator must be identical to the element.

        if (DEBUG)
            System.out.println("SIRequestImpl.equals(), locator = " + locator.toExternalForm() +
                    " element.getLocator() = " + element.getLocator().toExternalForm());
        return locator.toExternalForm().equals(element.getLocator().toExternalForm());
    }

}
