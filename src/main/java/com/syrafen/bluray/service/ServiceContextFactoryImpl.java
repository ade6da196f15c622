/*
 * Hands out TitleContextImpl service contexts. Only the one from createCurrentServiceContext is
 * remembered and reported by getCurrentServiceContext and getServiceContexts.
 */
package com.syrafen.bluray.service;

import com.syrafen.bluray.ti.selection.TitleContextImpl;
import com.syrafen.javax.tv.xlet.XletContextImpl;

import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

/**
 * Implements a factory to access the ServiceContext for a Xlet
 */

public class ServiceContextFactoryImpl extends ServiceContextFactory {

    TitleContextImpl mCurrentTitleContext;

    public ServiceContextFactoryImpl ( ) {
    }

    /**
     * Each call returns a new context that is not recorded, so it never shows up in
     * getServiceContexts.
     */
    public ServiceContext createServiceContext() throws InsufficientResourcesException,SecurityException {
        return new TitleContextImpl( );
    }

    /**
     * Replaces any earlier current context, which is then no longer reported.
     */
    public ServiceContext createCurrentServiceContext() throws InsufficientResourcesException,SecurityException {
        mCurrentTitleContext = new TitleContextImpl();
        return mCurrentTitleContext;
    }

    public ServiceContext getCurrentServiceContext(){
        return mCurrentTitleContext;
    }

    /**
     * Empty before createCurrentServiceContext is first called, and one element after.
     */
    public ServiceContext[] getServiceContexts() {
        if (mCurrentTitleContext == null)
            return new ServiceContext [0];
        else
            return new ServiceContext [] {mCurrentTitleContext};
    }
    
    /**
     * Other XletContext types throw ServiceContextException; the result comes from the xlet
     * context itself, not from mCurrentTitleContext.
     */
    public ServiceContext getServiceContext(XletContext context)
        throws SecurityException,ServiceContextException {
            
        if (!(context instanceof XletContextImpl)) {
            throw new ServiceContextException ();
        }
        return ((XletContextImpl) context).getTitleContext();
    }
}
