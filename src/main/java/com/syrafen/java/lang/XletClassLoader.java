package com.syrafen.java.lang;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Loads the classes and resources of one xlet from its disc JAR (<disc>/BDMV/JAR/nnnnn.jar). Every
 * entry is read once, when the loader is created; for a signed application (AID 0x4000..0x7FFF) each entry goes through the signature
 * checks of the xlet's SonicSecurityManager, which then reads the permission request file.
 */
public class XletClassLoader extends ClassLoader
{
	/**
	 * Marks the per-xlet security manager that this loader hands out.
	 */
	public interface SonicSecurityManager
	{
	}

	private final File mJar;
	private final byte[] mJarBytes;
	private final Map mEntries = new HashMap();
	private final Map mMounts = new HashMap();
	private com.syrafen.java.lang.SonicSecurityManager mSecurityManager = null;

	/**
	 * Per-thread nesting depth for increaseRecursion and decreaseRecursion; null means the depth
	 * was never set on this thread.
	 */
	private static final ThreadLocal mRecursion = new ThreadLocal();

	// On JDK 17 the platform classes come from the class path: a class that SonicSecurityManager
	// first needs inside an xlet's permission check would be read from there under that check,
	// which asks SonicSecurityManager again and recurses. So they are loaded here, beforehand.
	private static final Class[] mPreloaded = { org.bluray.vfs.VFSPermission.class,
		javax.tv.service.selection.SelectPermission.class, org.dvb.application.AppsControlPermission.class,
		org.dvb.media.DripFeedPermission.class, org.dvb.user.UserPreferencePermission.class,
		com.syrafen.java.io.nvs.FileSystem.class };

	/**
	 * @param jar the xlet's disc JAR, <disc>/BDMV/JAR/nnnnn.jar; the disc root certificate is read
	 *            from <disc>/BDMV/CERTIFICATE/app.discroot.crt when that file exists
	 * @param parent the parent loader; null means the loader of the platform classes
	 * @throws SecurityException if an entry of a signed application fails verification
	 */
	public XletClassLoader (File jar, int orgId, int appId, String initialClass, ClassLoader parent) throws IOException
	{
		// A null parent means this class's own loader, not the bootstrap loader that a null passed
		// to ClassLoader would mean.
		super (parent != null ? parent : XletClassLoader.class.getClassLoader ());
		mJar = jar;

		// the JAR's bytes come from the host's app cache
		mJarBytes = com.syrafen.javax.tv.xlet.XletClassLoaderProxy.searchAppCache (jar.getPath ());
		// The file at jar is never read here; only the bytes from the app cache count.
		if (mJarBytes == null)
			throw new FileNotFoundException (jar.getPath ());

		// Whether an application is signed depends on its application id alone, inclusive at both
		// ends.
		boolean signed = appId >= 0x4000 && appId <= 0x7FFF;
		X509Certificate root = null;
		// jar is <disc>/BDMV/JAR/nnnnn.jar, so two parents up is <disc>/BDMV; the absolute file
		// makes sure a relative path has those parents.
		File crt = new File (jar.getAbsoluteFile ().getParentFile ().getParentFile (), "CERTIFICATE" + File.separator + "app.discroot.crt");
		// A signed application without the certificate file still gets a manager, with a null
		// root.
		if (signed && crt.isFile ())
			root = com.syrafen.java.lang.SonicSecurityManager.generateCertificate (Files.readAllBytes (crt.toPath ()));
		// an unsigned application gets one too: it applies the unsigned rules
		mSecurityManager = new com.syrafen.java.lang.SonicSecurityManager (orgId, appId, root);

		if (signed)
		{
			// the signature files first, so that every other entry can be checked against them
			ZipInputStream in = new ZipInputStream (new ByteArrayInputStream (mJarBytes));
			for (ZipEntry e; (e = in.getNextEntry ()) != null;)
			{
				// This pass looks only at META-INF entries; the pass below reads every entry
				// again, these included.
				if (e.getName ().startsWith ("META-INF/"))
					mSecurityManager.addMetaInfFile (mJarBytes, e.getName (), in, (int) e.getSize ());
			}
		}

		// A fresh stream over the same bytes, since a ZipInputStream cannot be rewound.
		ZipInputStream in = new ZipInputStream (new ByteArrayInputStream (mJarBytes));
		for (ZipEntry e; (e = in.getNextEntry ()) != null;)
		{
			if (e.isDirectory ())
				continue;
			// getSize() is -1 when the entry header gives no size, and that -1 is what reaches
			// getBytes.
			byte[] b = mSecurityManager.getBytes (mJarBytes, e.getName (), in, (int) e.getSize ());
			// A null answer leaves the entry out, so findClass and findResource treat it as
			// absent.
			if (b != null)
				mEntries.put (e.getName (), b);
		}

		// The manager gets the complete entry map before initialize is called.
		mSecurityManager.mJarEntries = mEntries;
		mSecurityManager.initialize (initialClass, "");
	}

	public SecurityManager getSecurityManager ()
	{
		return mSecurityManager;
	}

	protected Class findClass (String name) throws ClassNotFoundException
	{
		// Entries are keyed by their JAR path, so a.b.C is looked up as a/b/C.class.
		byte[] b = (byte[]) mEntries.get (name.replace ('.', '/') + ".class");
		if (b == null)
			throw new ClassNotFoundException (name);
		// ClassLoader.loadClass checks for an already loaded class before it reaches findClass.
		return defineClass (name, b, 0, b.length);
	}

	protected URL findResource (String name)
	{
		if (!mEntries.containsKey (name))
			return null;
		try
		{
			// The entry name goes into the URL path after a leading slash, which getInputStream
			// strips again.
			return new URL ("xlet", "", -1, "/" + name, mHandler);
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}

	/** Serves the entries read from the JAR. */
	private final URLStreamHandler mHandler = new URLStreamHandler ()
	{
		protected URLConnection openConnection (URL u)
		{
			return new URLConnection (u)
			{
				// There is nothing to connect to, because the bytes are already in memory.
				public void connect ()
				{
				}

				public InputStream getInputStream () throws IOException
				{
					// substring(1) drops the slash that findResource added in front of the name.
					byte[] b = (byte[]) mEntries.get (getURL ().getPath ().substring (1));
					if (b == null)
						throw new FileNotFoundException (getURL ().toString ());
					return new ByteArrayInputStream (b);
				}
			};
		}
	};

	/**
	 * @return the xlet loader the current thread acts for (its context loader), or null
	 */
	public static XletClassLoader getLoader ()
	{
		ClassLoader loader = Thread.currentThread ().getContextClassLoader ();
		// Any other context loader, or none at all, gives null.
		return (loader instanceof XletClassLoader) ? (XletClassLoader) loader : null;
	}

	/**
	 * Makes the xlet loader of the object's class the thread's context loader.
	 * @return the previous context loader, for restoreLoader
	 */
	public static ClassLoader setLoader (Object o)
	{
		Thread thread = Thread.currentThread ();
		ClassLoader saved = thread.getContextClassLoader ();
		ClassLoader loader = o.getClass ().getClassLoader ();
		// An object of a platform class leaves the context loader unchanged, but the previous
		// loader is still returned for restoreLoader.
		if (loader instanceof XletClassLoader)
			thread.setContextClassLoader (loader);
		return saved;
	}

	public static void restoreLoader (ClassLoader saved)
	{
		// A null saved loader is ignored, so whatever setLoader installed stays in place.
		if (saved != null)
			Thread.currentThread ().setContextClassLoader (saved);
	}

	/** Counts, per thread, the nesting of platform code that opens disc JARs. */
	public static void increaseRecursion ()
	{
		Integer n = (Integer) mRecursion.get ();
		// The first call on a thread gives 1.
		mRecursion.set (Integer.valueOf (n == null ? 1 : n.intValue () + 1));
	}

	public static void decreaseRecursion ()
	{
		Integer n = (Integer) mRecursion.get ();
		// On a thread that was never increased this gives 0; each further call goes one lower,
		// below 0 too.
		mRecursion.set (Integer.valueOf (n == null ? 0 : n.intValue () - 1));
	}

	/**
	 * Uses the platform separator for '/' and '\', drops repeated separators and a trailing one.
	 */
	public static String normalize (String path)
	{
		// null in, null out.
		if (path == null)
			return null;
		StringBuffer sb = new StringBuffer (path.length ());
		char prev = 0;
		for (int i = 0; i < path.length (); i++)
		{
			char c = path.charAt (i);
			if (c == '/' || c == '\\')
				c = File.separatorChar;
			// Collapses runs: a//b\\c becomes a/b/c where the separator is '/'. "." and ".." are
			// not resolved.
			if (c == File.separatorChar && prev == File.separatorChar)
				continue;
			sb.append (prev = c);
		}
		// A lone separator is kept, so "/" stays the root.
		if (sb.length () > 1 && prev == File.separatorChar)
			sb.setLength (sb.length () - 1);
		return sb.toString ();
	}

	/** @return 0 when both name the same path */
	public static int compare (String path1, String path2)
	{
		// null sorts before any path, and two nulls are equal.
		if (path1 == null || path2 == null)
			return (path1 == path2) ? 0 : (path1 == null ? -1 : 1);
		return normalize (path1).compareTo (normalize (path2));
	}

	public static int compare (File file1, File file2)
	{
		return compare (file1.getPath (), file2.getPath ());
	}

	/** @return true when path is prefix itself or lies below it */
	public static boolean startsWith (String path, String prefix)
	{
		if (path == null || prefix == null)
			return false;
		path = normalize (path);
		prefix = normalize (prefix);
		// The boundary check keeps /a/bc from counting as below /a; an empty prefix matches every
		// path.
		return path.startsWith (prefix) && (path.length () == prefix.length () || prefix.length () == 0
			|| prefix.charAt (prefix.length () - 1) == File.separatorChar || path.charAt (prefix.length ()) == File.separatorChar);
	}

	/**
	 * @param size the number of bytes, or -1 to read to the end of the stream
	 */
	public static byte[] readFully (InputStream in, int size) throws IOException
	{
		// Unknown size: reads in 8 KB chunks until the end of the stream.
		if (size < 0)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream ();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read (buf)) != -1;)
				out.write (buf, 0, n);
			return out.toByteArray ();
		}
		// size 0 gives an empty array without reading.
		byte[] bytes = new byte[size];
		for (int off = 0; off < size;)
		{
			// read may return fewer bytes than asked for, hence the loop; an early end of stream
			// throws.
			int n = in.read (bytes, off, size - off);
			if (n == -1)
				throw new EOFException ();
			off += n;
		}
		return bytes;
	}

	private File jarFile (int jarFileId)
	{
		// Zero-pads to five digits, so id 12 gives 00012.jar; an id of more than five digits keeps
		// only its last five.
		String s = "00000" + jarFileId;
		// Other disc JARs sit in the same directory as this xlet's own JAR.
		return new File (mJar.getAbsoluteFile ().getParentFile (), s.substring (s.length () - 5) + ".jar");
	}

	/**
	 * Mounts disc JAR jarFileId: its entries are unpacked into a directory of their own.
	 * @return the mount-point path, or null on failure
	 */
	public synchronized String attachJar (int jarFileId)
	{
		Integer id = Integer.valueOf (jarFileId);
		// Attaching an id that is already mounted returns the same directory without unpacking it
		// again.
		File dir = (File) mMounts.get (id);
		if (dir != null)
			return dir.getPath ();
		try
		{
			ZipFile zip = new ZipFile (jarFile (jarFileId));
			try
			{
				// Each mount gets its own new temporary directory; the id is only part of the name
				// prefix.
				dir = Files.createTempDirectory ("dsmcc" + jarFileId).toFile ();
				for (java.util.Enumeration e = zip.entries (); e.hasMoreElements ();)
				{
					ZipEntry entry = (ZipEntry) e.nextElement ();
					File f = new File (dir, entry.getName ());
					if (entry.isDirectory ())
					{
						f.mkdirs ();
						continue;
					}
					// Parents are made here as well, since a file entry need not come after its
					// directory entry.
					f.getParentFile ().mkdirs ();
					InputStream in = zip.getInputStream (entry);
					OutputStream out = new FileOutputStream (f);
					out.write (readFully (in, -1));
					out.close ();
					in.close ();
				}
			}
			finally
			{
				zip.close ();
			}
		}
		catch (IOException e)
		{
			// On failure nothing is recorded, so a later call tries again from scratch.
			return null;
		}
		// Recorded only after every entry has been written.
		mMounts.put (id, dir);
		return dir.getPath ();
	}

	/** Unmounts disc JAR jarFileId; true on success. */
	public synchronized boolean detachJar (int jarFileId)
	{
		// Removed from the map before deleting, so an unknown or already detached id returns
		// false.
		File dir = (File) mMounts.remove (Integer.valueOf (jarFileId));
		if (dir == null)
			return false;
		delete (dir);
		return true;
	}

	private static void delete (File f)
	{
		// Depth first: File.delete removes only an empty directory, so its content goes before it.
		File[] files = f.listFiles ();
		if (files != null)
			for (int i = 0; i < files.length; i++)
				delete (files[i]);
		f.delete ();
	}

	/**
	 * Looks up entryPath in the disc JAR jarPath ("/JAR/<id>.jar", the id with or without leading
	 * zeros).
	 * @param kind the kind of entry asked for; not used
	 * @return the entry, or null when it does not exist
	 */
	public Object findJarEntry (int kind, String jarPath, String entryPath)
	{
		// Only the file name counts; the id is the part before the first dot, parsed as decimal,
		// so "00012.jar" and "12.jar" name the same JAR.
		String name = new File (jarPath).getName ();
		try
		{
			ZipFile zip = new ZipFile (jarFile (Integer.parseInt (name.substring (0, name.indexOf ('.')))));
			try
			{
				// ZIP entry names have no leading slash, so one is stripped before the lookup.
				return zip.getEntry (entryPath.startsWith ("/") ? entryPath.substring (1) : entryPath);
			}
			finally
			{
				// The returned ZipEntry holds only metadata and stays usable after the file is
				// closed.
				zip.close ();
			}
		}
		catch (Exception e)
		{
			// A name without a dot, a non-numeric id or an unreadable JAR all give null.
			return null;
		}
	}
}
