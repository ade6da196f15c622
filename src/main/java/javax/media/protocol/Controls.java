/*
 * Brings the javax.media Controls contract into javax.media.protocol with no additions.
 */
package javax.media.protocol;

public interface Controls extends javax.media.Controls {
}
