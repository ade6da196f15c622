package javax.tv.service.transport;

import java.util.EventListener;

/**
 * Receives changes of service details.
 */
public interface ServiceDetailsChangeListener extends EventListener {
}
