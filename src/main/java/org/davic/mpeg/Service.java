package org.davic.mpeg;

/**
 * A DAVIC MPEG service.
 */
public class Service {
}
