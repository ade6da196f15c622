package javax.tv.service.navigation;

/**
 * The name of a user's favourite services list.
 */
public interface FavoriteServicesName {
}
