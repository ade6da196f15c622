package javax.tv.service.navigation;

/**
 * Iterates over a ServiceList.
 */
public interface ServiceIterator {
}
