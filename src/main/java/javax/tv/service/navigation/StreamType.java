/*
 * A typesafe enumeration of stream kinds. The four constants are shared instances, matched by
 * identity because equals is not overridden; the protected constructor lets subclasses add kinds.
 */
package javax.tv.service.navigation;

/**
 * The kind of an elementary stream.
 */
public class StreamType {

	public static final StreamType VIDEO = new StreamType("VIDEO");

	public static final StreamType AUDIO = new StreamType("AUDIO");

	public static final StreamType SUBTITLES = new StreamType("SUBTITLES");

	public static final StreamType DATA = new StreamType("DATA");

	private String name;

	protected StreamType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
