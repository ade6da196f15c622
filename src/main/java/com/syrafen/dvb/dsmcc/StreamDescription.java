package com.syrafen.dvb.dsmcc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The description of a DSM-CC stream or stream event object. Such an object is a file in an
 * attached disc JAR whose text describes it, one line each, words separated by blanks:
 * <pre>
 * stream title=1 audio=yes video=yes data=no     (or "streamevent ..." for a stream event object)
 * trigger name=myEvent id=1 marks=3:0a0b,7       (stream events only: playlist mark ids, each with
 *                                                 an optional hex payload)
 * </pre>
 * Any other file is an object that carries no stream (no streams, no triggers); a path that is
 * no file has no description.
 */
public class StreamDescription
{
	public int title_id;
	public boolean audio_stream, video_stream, data_stream;
	/** -1 for a plain stream, otherwise the number of triggers of the stream event */
	public int num_triggers = -1;
	public Trigger[] triggers = new Trigger[0];

	public static class Trigger
	{
		public String trigger_name;
		public int event_id;
		public int num_marks;
		public Mark[] marks;
	}

	public static class Mark
	{
		public int mark_id;
		public byte[] payload;
	}

	/**
	 * @return the description of the stream object at that path, or null
	 */
	public static StreamDescription getStreamDescription (File obj)
	{
		try
		{
			// A missing path or a directory has no description at all: null, not an empty one.
			if (!obj.isFile ())
				return null;
			BufferedReader in = new BufferedReader (new FileReader (obj));
			try
			{
				// An empty first line gives no words, and so an object with no stream.
				String[] w = words (in.readLine ());
				Map v = values (w);
				StreamDescription d = new StreamDescription ();
				// any other file is a known object that is no stream
				if (w.length == 0 || !(w[0].equals ("stream") || w[0].equals ("streamevent")))
					return d;
				// Integer.decode takes decimal, 0x hex or leading-zero octal, so "010" gives 8;
				// without a title key the value is 0xFFFF.
				d.title_id = v.containsKey ("title") ? Integer.decode ((String) v.get ("title")).intValue () : 0xFFFF;
				// Only the exact word "yes" counts; any other value or a missing key is false.
				d.audio_stream = "yes".equals (v.get ("audio"));
				d.video_stream = "yes".equals (v.get ("video"));
				d.data_stream = "yes".equals (v.get ("data"));
				if (w[0].equals ("stream"))
					return d;
				java.util.List list = new java.util.ArrayList ();
				for (String line; (line = in.readLine ()) != null;)
				{
					w = words (line);
					// Blank lines and lines not starting with "trigger" are skipped.
					if (w.length == 0 || !w[0].equals ("trigger"))
						continue;
					v = values (w);
					Trigger t = new Trigger ();
					t.trigger_name = (String) v.get ("name");
					// A trigger line without an id makes decode throw, which turns the whole
					// description into null.
					t.event_id = Integer.decode ((String) v.get ("id")).intValue ();
					String[] m = v.containsKey ("marks") ? ((String) v.get ("marks")).split (",") : new String[0];
					t.num_marks = m.length;
					t.marks = new Mark[m.length];
					for (int i = 0; i < m.length; i++)
					{
						String[] f = m[i].split (":");
						t.marks[i] = new Mark ();
						// Mark ids are decimal only; "7" alone is a mark with an empty payload.
						t.marks[i].mark_id = Integer.parseInt (f[0]);
						// Two hex digits per byte: "0a0b" gives {0x0a, 0x0b}, and an odd last
						// digit is dropped.
						t.marks[i].payload = new byte[f.length > 1 ? f[1].length () / 2 : 0];
						for (int j = 0; j < t.marks[i].payload.length; j++)
							t.marks[i].payload[j] = (byte) Integer.parseInt (f[1].substring (2 * j, 2 * j + 2), 16);
					}
					list.add (t);
				}
				d.triggers = (Trigger[]) list.toArray (new Trigger[list.size ()]);
				d.num_triggers = d.triggers.length;
				return d;
			}
			finally
			{
				// Closed on every path, the early returns included.
				in.close ();
			}
		}
		catch (Exception e)
		{
			// Any read or parse error gives null, as a path that is no file does.
			return null;
		}
	}

	private static String[] words (String line)
	{
		line = (line == null) ? "" : line.trim ();
		// Splits on runs of blanks; a null or blank line gives an empty array, never one holding
		// an empty word.
		return line.length () == 0 ? new String[0] : line.split ("\\s+");
	}

	private static Map values (String[] words)
	{
		Map v = new HashMap ();
		// Starts at 1 to skip the keyword; words without '=' or starting with it are ignored, and
		// a repeated key keeps its last value.
		for (int i = 1; i < words.length; i++)
		{
			int eq = words[i].indexOf ('=');
			if (eq > 0)
				v.put (words[i].substring (0, eq), words[i].substring (eq + 1));
		}
		return v;
	}
}
