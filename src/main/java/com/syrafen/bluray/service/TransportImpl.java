/*
 * Describes a transport with a fixed delivery system type; its listener methods do nothing, so no
 * listener is ever called.
 */
package com.syrafen.bluray.service;

import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.transport.ServiceDetailsChangeListener;
import javax.tv.service.transport.Transport;

/**
 * Implementation of {@link javax.tv.service.transport.Transport}.
 */

public class TransportImpl implements Transport {
    private DeliverySystemType deliverySystemType;

    /**
     * The Blu-ray type is assignable to the javax.tv field, so the same object is returned by
     * getDeliverySystemType.
     */
    public TransportImpl(org.bluray.ti.DeliverySystemType deliverySystemType) {
        this.deliverySystemType = deliverySystemType;
    }

    public void addServiceDetailsChangeListener(ServiceDetailsChangeListener l){ }
    public void removeServiceDetailsChangeListener(ServiceDetailsChangeListener l){ }
    public DeliverySystemType getDeliverySystemType(){ return this.deliverySystemType; }

}
