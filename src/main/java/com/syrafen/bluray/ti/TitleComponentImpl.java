/*
 * Models one stream of a play item: its stream number, sub path id, numeric coding type and
 * language. The coding type code drives getCodingType, getStreamType, getName and the tag in
 * getLocator, so a code added to one mapping has to be added to the others to stay consistent. The
 * play list and play item fields are package-visible and start at -1. PlayItemImpl.getComponents
 * fills them in, so a locator taken before that holds -1 for both.
 */
package com.syrafen.bluray.ti;

import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.StreamType;

import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.bluray.ti.TitleComponent;
import org.bluray.ti.TitleInformationType;
import org.davic.net.InvalidLocatorException;

public class TitleComponentImpl implements TitleComponent{

	/**
	 * These four fields are set once by the constructor and never changed.
	 */
	private int mStreamNumber;
	private int mSubPathId;
	private int mCodingType;
	private String mLanguage;
	// the play item whose streams hold this component (PlayItemImpl.getComponents)
	int mPlayListId = -1;
	int mPlayItemId = -1;
	
	protected TitleComponentImpl(int streamNumber, int subPathId,int codingType, String language) {
		mStreamNumber = streamNumber;
		mSubPathId = subPathId;
		mCodingType = codingType;
		mLanguage = language;
	}
	
	public int getStreamNumber() {
		return mStreamNumber;
	}

	public int getSubPathId() {
		return mSubPathId;
	}

	public CodingType getCodingType() {
        // Codes not listed return null. Both 0x84 and 0xA1 map to DOLBY_DIGITAL_PLUS_AUDIO, while
        // 0xA2 maps to DTS_HD_AUDIO, which is separate from 0x85 and 0x86.
        switch (mCodingType) {
        case 0x02: return CodingType.MPEG2_VIDEO;
        case 0x1B: return CodingType.MPEG4_AVC_VIDEO;
        case 0xEA: return CodingType.SMPTE_VC1_VIDEO;
        case 0x80: return CodingType.LPCM_AUDIO;
        case 0x81: return CodingType.DOLBY_AC3_AUDIO;
        case 0x82: return CodingType.DTS_AUDIO;
        case 0x83: return CodingType.DOLBY_LOSSLESS_AUDIO;
        case 0x84: return CodingType.DOLBY_DIGITAL_PLUS_AUDIO;
        case 0x85: return CodingType.DTS_HD_AUDIO_EXCEPT_XLL;
        case 0x86: return CodingType.DTS_HD_AUDIO_XLL;
        case 0xA1: return CodingType.DOLBY_DIGITAL_PLUS_AUDIO;
        case 0xA2: return CodingType.DTS_HD_AUDIO;
        case 0x90: return CodingType.PRESENTATION_GRAPHICS;
        case 0x91: return CodingType.INTERACTIVE_GRAPHICS;
        case 0x92: return CodingType.TEXT_SUBTITLE;
        default:   return null;
        }		
	}

	public Service getService() {
		System.out.print("TODO: TitleComponentImpl::getService() not implemented;");
		
		return null;
	}

	public StreamType getStreamType()
	{
        // Uses the same codes as getCodingType. Presentation graphics (0x90) and text subtitles
        // (0x92) both count as SUBTITLES, interactive graphics (0x91) counts as DATA, and any
        // other code gives null.
        if ((mCodingType == 0x02) ||
		    (mCodingType == 0x1B) ||
		    (mCodingType == 0xEA))
        	return StreamType.VIDEO;

		if ((mCodingType == 0x80) ||
			(mCodingType == 0x81) ||
			(mCodingType == 0x82) ||
			(mCodingType == 0x83) ||
			(mCodingType == 0x84) ||
			(mCodingType == 0x85) ||
			(mCodingType == 0x86) ||
			(mCodingType == 0xA1) ||
			(mCodingType == 0xA2))
			return StreamType.AUDIO;

		if (mCodingType == 0x90)
			return StreamType.SUBTITLES;
		
		if (mCodingType == 0x91)
			return StreamType.DATA;

		if (mCodingType == 0x92)
			return StreamType.SUBTITLES;
		
		return null;
	}

    public String getAssociatedLanguage() {
        return mLanguage;
    }

	public String getName() {
		// The name is the language followed by a space, then the coding label. For example,
		// language "eng" with code 0x81 gives "eng DOLBY_AC3_AUDIO stream". A null language gives
		// the prefix "null ", and an unknown code leaves only the prefix.
		String name = new String(mLanguage + " ");
		
		switch (mCodingType) {
		case 0x02: name += "MPEG2_VIDEO stream"; break;
		case 0x1B: name += "MPEG4_AVC_VIDEO stream"; break;
		case 0xEA: name += "SMPTE_VC1_VIDEO stream"; break;
		case 0x80: name += "LPCM_AUDIO stream"; break;
		case 0x81: name += "DOLBY_AC3_AUDIO stream"; break;
		case 0x82: name += "DTS_AUDIO stream"; break;
		case 0x83: name += "DOLBY_LOSSLESS_AUDIO stream"; break;
		case 0x84:
		case 0xA1: name += "DOLBY_DIGITAL_PLUS_AUDIO stream"; break;
		case 0x85: name += "DTS_HD_AUDIO_EXCEPT_XLL stream"; break;
		case 0x86: name += "DTS_HD_AUDIO_XLL stream"; break;
		case 0xA2: name += "DTS_HD_AUDIO stream"; break;
		case 0x90: name += "PRESENTATION_GRAPHICS stream"; break;
		case 0x91: name += "INTERACTIVE_GRAPHICS stream"; break;
        case 0x92: name += "TEXT_SUBTITLE stream"; break;
		default: break;
		}
		return name;
	}

	public ServiceInformationType getServiceInformationType() {
		System.out.print("TODO: TitleComponentImpl::getServiceInformationType() not implemented;");
		return TitleInformationType.BD_ROM;
	}

	public Locator getLocator() {
		BDLocator locator = null;

		// The stream's component tag: primary video, primary or secondary (0xA1, 0xA2) audio, or
		// subtitles; interactive graphics have none, so the locator names their play item.
		String tag = null;
		// For example, an audio stream with code 0xA1 and stream number 2 produces the component
		// "A2:2". Codes 0x90 and 0x92 both give "P:" tags, and code 0x91 or an unknown code leaves
		// the tag null.
		if (getStreamType() == StreamType.VIDEO)
			tag = "V1:";
		else if (getStreamType() == StreamType.AUDIO)
			tag = ((mCodingType == 0xA1) || (mCodingType == 0xA2)) ? "A2:" : "A1:";
		else if (getStreamType() == StreamType.SUBTITLES)
			tag = "P:";
		try {
			// With no tag, the component array is null, so the locator stops at the play item.
			locator = new BDLocator(null, -1, mPlayListId, mPlayItemId, -1, tag == null ? null : new String[] { tag + mStreamNumber });
		} catch (InvalidLocatorException e) {
			// If the locator is rejected, the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return locator;
	}

	public Date getUpdateTime() {
		return null;
	}
	
}
