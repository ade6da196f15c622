package javax.tv.service.navigation;

import java.util.EventListener;

/**
 * Receives changes of the components of a service.
 */
public interface ServiceComponentChangeListener extends EventListener {
}
