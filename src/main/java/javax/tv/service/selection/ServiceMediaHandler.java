package javax.tv.service.selection;

import javax.media.Player;

/**
 * A service content handler that is a JMF Player.
 */
public interface ServiceMediaHandler extends Player, ServiceContentHandler {
}
