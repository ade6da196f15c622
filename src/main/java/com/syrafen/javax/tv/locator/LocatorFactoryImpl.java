/*
 * Creates and converts JavaTV locators by parsing their strings as BDLocator. Parse failures are
 * caught and reported as the JavaTV exceptions instead. createLocator also makes sure the
 * SIManager instance exists before returning.
 */
package com.syrafen.javax.tv.locator;

import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;
import javax.tv.service.SIManager;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public class LocatorFactoryImpl extends LocatorFactory 
 {
        public Locator createLocator(String locatorString) throws MalformedLocatorException 
        {
           if(locatorString==null)
           {
              throw new NullPointerException();
           }
           Locator locator = null;
           try
           {
             locator = new BDLocator(locatorString);
           }
           catch(org.davic.net.InvalidLocatorException e)
           {
             //Do nothing
           }
           // The locator is still null here when the BDLocator constructor threw. A parsed locator
           // whose external form is null is rejected too.
           if( locator == null || locator.toExternalForm() == null )
           {
             throw new MalformedLocatorException();
           }

           //Make sure the SIManager instance exists
           SIManager.createInstance();
           
           return locator;
        }

        public Locator[] transformLocator(Locator source) throws javax.tv.locator.InvalidLocatorException
        {
           if(source==null)
           {
              throw new NullPointerException();
           }
           BDLocator locator = null;
           try
           {
             // The source is re-parsed from its external form, and the result is returned as the
             // only element of a one-element array.
             locator = new BDLocator( source.toExternalForm() );
           }
           catch( InvalidLocatorException e )
           {
             //Do nothing
           }
           if( locator == null || locator.toExternalForm() == null )
           {
             throw new javax.tv.locator.InvalidLocatorException(source,source.toExternalForm());
           }
           Locator[] arr = new Locator[1];
           arr[0] = locator;
           return arr;
        }
}
