package javax.media;

import java.io.Serializable;

/**
 * The Format Object
 */

public class Format implements Cloneable,Serializable{
}
