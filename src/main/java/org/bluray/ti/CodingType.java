/*
 * A closed set of stream coding types. The private constructor means only the constants declared
 * here can exist, so callers can compare them with ==. toString gives back the name that each
 * constant was built with.
 */
package org.bluray.ti;

/**
 * The coding types of the streams of a play item.
 */
public class CodingType {

	/**
	 * Each constant passes its own field name, so printing MPEG2_VIDEO gives "MPEG2_VIDEO".
	 */
	public static final CodingType MPEG2_VIDEO = new CodingType("MPEG2_VIDEO");
	public static final CodingType MPEG4_AVC_VIDEO = new CodingType("MPEG4_AVC_VIDEO");
	public static final CodingType SMPTE_VC1_VIDEO = new CodingType("SMPTE_VC1_VIDEO");
	public static final CodingType LPCM_AUDIO = new CodingType("LPCM_AUDIO");
	public static final CodingType DOLBY_AC3_AUDIO = new CodingType("DOLBY_AC3_AUDIO");
	public static final CodingType DTS_AUDIO = new CodingType("DTS_AUDIO");
	public static final CodingType DOLBY_LOSSLESS_AUDIO = new CodingType("DOLBY_LOSSLESS_AUDIO");
	public static final CodingType DOLBY_DIGITAL_PLUS_AUDIO = new CodingType("DOLBY_DIGITAL_PLUS_AUDIO");
	public static final CodingType DTS_HD_AUDIO_EXCEPT_XLL = new CodingType("DTS_HD_AUDIO_EXCEPT_XLL");
	public static final CodingType DTS_HD_AUDIO_XLL = new CodingType("DTS_HD_AUDIO_XLL");
	public static final CodingType DTS_HD_AUDIO = new CodingType("DTS_HD_AUDIO");
	public static final CodingType PRESENTATION_GRAPHICS = new CodingType("PRESENTATION_GRAPHICS");
	public static final CodingType INTERACTIVE_GRAPHICS = new CodingType("INTERACTIVE_GRAPHICS");
	public static final CodingType TEXT_SUBTITLE = new CodingType("TEXT_SUBTITLE");

	/**
	 * The text that toString returns; it matches the constant's field name.
	 */
	private String name;

	/**
	 * Private, so no instances can exist beyond the constants above.
	 */
	private CodingType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
