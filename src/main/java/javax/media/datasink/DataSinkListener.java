/*
 * Declares an empty public class that has no fields, methods or explicit constructors.
 */
package javax.media.datasink;

public class DataSinkListener {
}
