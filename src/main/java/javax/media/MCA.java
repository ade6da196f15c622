package javax.media;

/**
 * Package-private ControllerAdapter subclass.
 */

class MCA extends ControllerAdapter{
}
