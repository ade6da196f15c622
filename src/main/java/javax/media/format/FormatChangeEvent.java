/*
 * Defines an event class whose only constructor takes a Controller.
 */
package javax.media.format;

import javax.media.Controller;

public class FormatChangeEvent {

    /**
     * The body is empty, so the Controller passed in is not kept or read.
     */
    public FormatChangeEvent(Controller from) {
    }

}
