/*
 * Wraps a DSMCC stream object. Each constructor either takes a DSMCCObject or builds one from a
 * path, then hands it to init. init refuses any object that is not a stream and looks up its
 * StreamDescription, which stays protected so subclasses can read it.
 */
package org.dvb.dsmcc;

import com.syrafen.dvb.dsmcc.StreamDescription;

import java.io.IOException;

/**
 * A stream object; its StreamDescription tells what it carries.
 */
public class DSMCCStream
{
	protected StreamDescription mStreamDescription;

	public DSMCCStream (DSMCCObject aDSMCCObject) throws NotLoadedException, IllegalObjectTypeException
	{
		// Only the constructor that takes an existing object checks that it is loaded; the path
		// constructors skip this check.
		if (!aDSMCCObject.isLoaded ())
			throw new NotLoadedException ();
		init (aDSMCCObject);
	}

	public DSMCCStream (String path) throws IOException, IllegalObjectTypeException
	{
		init (new DSMCCObject (path));
	}

	public DSMCCStream (String path, String name) throws IOException, IllegalObjectTypeException
	{
		init (new DSMCCObject (path, name));
	}

	private void init (DSMCCObject o) throws IllegalObjectTypeException
	{
		// Checked before the description lookup, so a non-stream object never reaches
		// StreamDescription.
		if (!o.isStream ())
			throw new IllegalObjectTypeException ();
		mStreamDescription = StreamDescription.getStreamDescription (o);
	}
}
