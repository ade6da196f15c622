/*
 * Holds a media location string and splits it at the first colon into protocol and remainder; the
 * byte-array form also carries raw data.
 */
package javax.media;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class MediaLocator implements Serializable {

	public byte mByteArrayData[];

	private String mLocatorString;

	public MediaLocator(URL url) {

		mLocatorString = url.toString();
	}

	public MediaLocator(String s) {

		mLocatorString = s;
	}

	public MediaLocator(byte byte_data_array[]) {
		mLocatorString = "bytearray://";
		mByteArrayData = byte_data_array;
	}

	public URL getURL() throws MalformedURLException {

		return new URL(mLocatorString);
	}

	//  For example, consider the location "FILE:/usr/local". 
	//The protocol is "FILE", and the remainder is "/usr/local".
	public String getProtocol() {

		int i = mLocatorString.indexOf(':');

		return (i < 1) ? "" : mLocatorString.substring(0, i);
	}

	public String getRemainder() {

		// Without a colon, i is -1, so the whole string is returned.
		int i = mLocatorString.indexOf(':');

		return mLocatorString.substring(i + 1);
	}

	public String toString() {

		return mLocatorString;
	}

	public String toExternalForm() {
		return mLocatorString;
	}

	public byte[] getByteArrayDataSource() {
		return mByteArrayData;
	}

}
