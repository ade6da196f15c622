package javax.media;

/**
 * 
 * Describes the desired input and output of a Processor created through
 * Manager.createRealizedProcessor.
 */
public class ProcessorModel  {

}
