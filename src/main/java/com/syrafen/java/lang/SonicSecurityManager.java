/*
 * Decides which operations an xlet may perform, and checks that the xlet's JAR entries match their
 * signatures when the application counts as signed. The constructor records the organisation and
 * application ids and the root certificate; signed status follows from the AID range.
 * XletClassLoader fills mJarEntries, and initialize then parses the permission request file, whose
 * handler sets the grant flags, the host list and the persistent and binding-unit file lists.
 * getBytes and getInputStream check each entry against MANIFEST.MF and the META-INF/SIG-BD
 * signature files, and the first verified signature supplies the certificates that credential
 * checks need. checkPermission, the map methods and the digest lookups read all of this shared
 * state.
 */
package com.syrafen.java.lang;

import com.syrafen.java.io.nvs.FileSystem;

import java.awt.AWTPermission;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.io.SerializablePermission;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.SocketPermission;
import java.net.UnknownHostException;
import java.security.Permission;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.PropertyPermission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.security.auth.x500.X500Principal;
import javax.tv.service.selection.SelectPermission;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.bluray.vfs.VFSPermission;
import org.dvb.application.AppsControlPermission;
import org.dvb.media.DripFeedPermission;
import org.dvb.user.UserPreferencePermission;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
import sun.security.util.DerInputStream;
import sun.security.util.DerValue;
import sun.security.util.ObjectIdentifier;

/**
 * Runs the platform SecurityManager check first inside checkPermission, then applies its own rules
 * per permission type; it also implements the loader's callback interface, through which entry
 * bytes and META-INF files reach the signature checks.
 */
public class SonicSecurityManager
    extends SecurityManager
    implements XletClassLoader.SonicSecurityManager
{
    private static final boolean FREEPASS = false;
    private static final boolean SOCKET_PERMISSION_FREEPASS = false;
    private static final boolean DEBUG = false;

    /**
     * Set only in the constructor. It gates signature checking, the parsing of the permission
     * request file, and any access to persistent storage or the binding unit area.
     */
    private boolean mSignedApp = false;
    /**
     * Values are Signatures objects. Keys are either a JAR's byte array, matched by array
     * identity, or a ZipFile's name string, so the same array object must be passed to every call
     * for one JAR.
     */
    private Hashtable mSignatures = new Hashtable();
    /**
     * May be null. When present, checkSignatureBlock requires the signing chain's root to equal
     * it, and checkCredentials hashes it as the grantee digest.
     */
    private X509Certificate mApplicationRootCertificate = null;
    /**
     * Filled by Signatures.checkDigest from the signature file in slot 0 once it verifies;
     * checkCredentials looks up grantor certificates here, so it stays null until some entry has
     * been verified.
     */
    private X509Certificate[] mApplicationCertificates = null;
    /**
     * Lower-case hex SHA-1 of the root certificate. It stays null when there is no certificate or
     * hashing throws, and it is the fallback directory name when no credential entry matches a
     * path.
     */
    private String mApplicationRootDigest = null;
    /**
     * Holds the ';'-separated list handed to initialize. The VFS branch of checkPermission
     * iterates it, so initialize must run before any file under the VFS root is checked while a
     * loader exists.
     */
    private String[] mFileAccessDirectoryPaths = null;
    /**
     * FileAccess entries from persistentfilecredential elements, added only after their credential
     * signature verifies; each carries read/write flags and the grantor root digest.
     */
    private List mPersistentFiles = new ArrayList();
    /**
     * Same as the persistent list, but filled from verified bd-bindingunitareacredential elements;
     * it is matched by prefix in checkPermission and exactly in getBUDAFileRootDigest.
     */
    private List mBUDAFiles = new ArrayList();
    /**
     * HostAccess entries from host elements; a network start tag clears the list, so only hosts
     * after the last network element remain.
     */
    private List mHosts = new ArrayList();
    // the xlet JAR's entries by name, where the permission request file is looked for; set by XletClassLoader
    java.util.Map mJarEntries = new java.util.HashMap();
    /**
     * Read once at construction with "/NVS" as the default; getProperty hands this value back
     * instead of asking System again.
     */
    private final String mPersistentRoot = System.getProperty("dvb.persistent.root", "/NVS");
	
	/**
	 * Grant flags written by PermHandler as it parses. All start false except mServiceSel, which
	 * starts true, so an application without a permission file may still select services unless
	 * the file says otherwise.
	 */
	private boolean  mFile = false;
	private boolean  mApplifecyclecontrol = false;
    private boolean  mServiceSel          = true;
	private boolean  mDripfeed            = false;//default no permission
	private boolean  mUserPreferencesRead = false;
	private boolean  mUserPreferencesWrite= false;
	private boolean  mBd_vfs               = false;
   	private boolean  mBd_bindingunitarea           = false;
	private boolean  mBd_bindingunitareacredintial = false;	
	
	/**
	 * The AID is narrowed to a short, so values of 0x8000 and above are stored as negative
	 * numbers; the signed-range test and PermHandler's appid comparison both work on this short.
	 */
	private int    mOID;  
	private short  mAID; 
	
	public int getOID(){
		return mOID;
	}
	public short getAID(){
		return mAID;
	}
	/**
	 * One granted file path. flags uses READ in bit 1 and WRITE|DELETE (6) for write; digest is
	 * set by checkCredentials to the grantor root's hex digest and picks the directory used by the
	 * map methods.
	 */
	private static class FileAccess
    {
        FileAccess(String filename, int flags)
        {
            this.filename = filename;
            this.flags = flags;
            this.digest = null;
        }

        String filename;
        int flags;
        String digest;
    }

    //private
	private static final int READ    = 1;
    private static final int WRITE   = 2;
    private static final int DELETE  = 4;
    /**
     * Inclusive default port range given to a host entry that names no port or whose port text
     * does not parse.
     */
    private static final int HOST_PORT_NUM_MIN = 0;
    private static final int HOST_PORT_NUM_MAX = 65535;

	//socket
	private static final int CONNECT         = 1;
    private static final int LISTEN          = 2;
    private static final int ACCEPT          = 4;
    private static final int RESOLVE         = 8;
    
	/**
	 * Matches substrings, so the order and separators in the action string do not matter.
	 * Examples: "connect,resolve" gives 1|8 = 9, "listen" gives 2|8 = 10, and "" gives 0. A null
	 * string throws NullPointerException.
	 */
	private int getActions(String strActions) {
      int actions = 0;
      if (strActions.indexOf("connect") != -1) {
          actions |= CONNECT;
      }
	  if (strActions.indexOf("listen") != -1) {
          actions |= LISTEN;
      } 
      if (strActions.indexOf("accept") != -1) {
          actions |= ACCEPT;
      }
      // connect, listen and accept imply resolve
      if (strActions.indexOf("resolve") != -1 || actions != 0) {
          actions |= RESOLVE;
       }
      return actions;
    }

    private boolean isIPAddess(String ipAddress) {
    int Indx1 = 0;
    int Indx2 = 0;

      for (int i = 0; i < 4; i++) {
        try {
            Indx2 = ipAddress.indexOf(".", Indx1);
            if (Indx2 == -1) {
                Indx2 = ipAddress.length();
            }
            int value = Integer.parseInt(ipAddress.substring(Indx1, Indx2));
            if ((value >= 0) && (value <= 255)) {
                Indx1 = Indx2 + 1;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
      }
      return true;
    }
    
    private static class HostAccess {
        HostAccess(String hostName, int portMin, int portMax, int actions) {
          this.hostName = hostName;
          this.portMin  = portMin;
          this.portMax  = portMax;
          this.actions  = actions;
        }
	   String hostName;
       int portMin;
       int portMax;
       int actions;
    };
    //
    //
    // Create a new SecurityManager with the given OID and AID
    //

    public SonicSecurityManager(int oid, int aid, X509Certificate applicationRootCertificate)
    {
        // Identity values are needed before initialize, since PermHandler rejects a permission
        // file whose orgid or appid differ from them.
        mOID = oid;
		mAID = (short)aid;
        mApplicationRootCertificate = applicationRootCertificate;
        if (mApplicationRootCertificate != null)
        {
			try {
                // A hashing failure is swallowed and leaves mApplicationRootDigest null, so the
                // map methods then fall back to the bare subpath.
                mApplicationRootDigest = toHex(computeSHA1(mApplicationRootCertificate.getEncoded()));
            } catch( Exception e ) {
            }
        }
        // Signed means an AID from 0x4000 to 0x7FFF; for example aid 0x4001 is signed and 0x3FFF
        // is not. Because mAID is a short, an aid of 0x8000 or more wraps negative and counts as
        // unsigned.
        mSignedApp = (mAID >= 16384) && (mAID <= 32767);
    }
	
    /**
     * Must run after mJarEntries is filled. Errors from the permission file are printed and
     * swallowed, so a missing or malformed file leaves the default grants in place; unsigned apps
     * never read a file.
     */
    public void initialize(String initialClassName, String fileAccessDirectoryPaths)throws FileNotFoundException
    {
        // A null argument throws NullPointerException here. An empty string becomes [""], whose
        // empty entry the VFS loop skips.
        mFileAccessDirectoryPaths = split(fileAccessDirectoryPaths, ';');

        if (mSignedApp)
        {
            try
            {
                File permissionsFile = findPermissionsFile(initialClassName);
                if (permissionsFile != null)
                {
                    // PermHandler parses in its constructor and writes straight into this
                    // manager's fields, so the object itself is not kept.
                    InputStream is = new ByteArrayInputStream((byte[]) mJarEntries.get(permissionsFile.getPath()));
                    new PermHandler(this, is);
                    is.close();
                }
            }
            catch (Exception e)
            {
                System.out.println("SonicSecurityManager - " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null unless the current loader exists and its manager is an instance of this class,
     * so callers must expect null.
     */
    public static SonicSecurityManager getSonicSecurityManager()
    {
        XletClassLoader xcl = XletClassLoader.getLoader();
        if (xcl == null)
            return null;
        SecurityManager sm = xcl.getSecurityManager();
        if (sm == null || !(sm instanceof SonicSecurityManager))
            return null;
        return (SonicSecurityManager)sm;
    }

    /**
     * Makes two passes: the first counts delimiters, the second cuts the string at each one, so n
     * delimiters always give n+1 parts and empty parts are kept. Example: "a;;b" gives
     * ["a","","b"], and "a;" gives ["a",""].
     */
    public static String[] split(String s, int delim)
    {
        int n = 0;
        for (int i = s.indexOf(delim); i != -1; i = s.indexOf(delim, i + 1))
            ++n;

        String[] result = new String[n + 1];

        n = 0;
        int last = 0;
        for (int i = s.indexOf(delim); i != -1; i = s.indexOf(delim, i + 1))
        {
            result[n++] = s.substring(last, i);
            last = i + 1;
        }

        result[n++] = s.substring(last);

        return result;
    }
    /**
     * Parses DER or PEM bytes with the standard X.509 factory; any failure is printed and null is
     * returned.
     */
    static X509Certificate generateCertificate( byte[] appDiscRootCrt)
    {
        InputStream is = null;
        X509Certificate certificate = null;

        try
        {
            is = new ByteArrayInputStream(appDiscRootCrt);

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            certificate = (X509Certificate) certificateFactory.generateCertificate(is);
            is.close();
        } catch (Exception e) {
System.out.println("SonicSecurityManager - can't get Application Root Certificate");
        }
      return certificate;
    }

    /**
     * Dots in the class name become separators and the permission file sits beside the class with
     * a bluray. or dvb. prefix, bluray first. Example: "com.x.Main" gives
     * "com/x/bluray.Main.perm", then "com/x/dvb.Main.perm"; a class without a package gives
     * "bluray.Main.perm".
     */
    private File findPermissionsFile(String initialClassName)
    {
        initialClassName = initialClassName.replace( '.', File.separatorChar );
        int i = initialClassName.lastIndexOf( File.separatorChar );
        if( i == -1 )
        {
            File f = new File( "bluray." + initialClassName + ".perm" );
            if( mJarEntries.containsKey( f.getPath() ) )
                return f;

            f = new File( "dvb." + initialClassName + ".perm" );
            if( mJarEntries.containsKey( f.getPath() ) )
                return f;
        }
        else
        {
            String path = initialClassName.substring( 0, i );
            String name = initialClassName.substring( i + 1 );
            File f = new File( path + File.separator + "bluray." + name + ".perm" );
            if( mJarEntries.containsKey( f.getPath() ) )
                return f;

            f = new File( path + File.separator + "dvb." + name + ".perm" );
            if( mJarEntries.containsKey( f.getPath() ) )
                return f;
        }

        return null;
    }


    /**
     * Returns path relative to dir, or null when it is not under dir according to
     * XletClassLoader.startsWith. One leading separator is dropped from each argument and from the
     * result. Example: dir "/NVS" and path "/NVS/1/4001/f" give "1/4001/f"; a path equal to dir
     * gives "".
     */
    private static String getSubPath(String dir, String path)
    {
        // avoid extra slashses at beginning of parameters
        if( dir.indexOf( '/' ) == 0 || dir.indexOf( '\\' ) == 0 )
            dir = dir.substring( 1 );
        if( path.indexOf( '/' ) == 0 || path.indexOf( '\\' ) == 0 )
            path = path.substring( 1 );

        // check for path is subpath of dir
        if( XletClassLoader.startsWith( path, dir ) )
        {
            // return subpath
            int dirlen = dir.length();
            path = path.substring( dirlen );

            // avoid extra slashes
            if( path.indexOf( '/' ) == 0 || path.indexOf( '\\' ) == 0 )
                path = path.substring( 1 );
        }
        else
            path = null;

        return path;
    }

    /**
     * Uses '/' when present, otherwise '\\'. It returns null when there is no separator or the
     * path starts with one. Example: "1/4001/f" gives "1", while "f" and "/f" give null.
     */
    private static String getFirstDir(String path)
    {
        int i = path.indexOf("/");
        if( i == -1 )
            i = path.indexOf("\\");

        if( i < 1 )
            return null;

        return path.substring( 0, i );
    }

    // convert array of byte into hex string
    private static final String toHex(byte[] bytes)
    {
        char[] hex = "0123456789abcdef".toCharArray();
        int len = bytes.length;
        StringBuffer sb = new StringBuffer( 2 * len);
        for (int i = 0; i < len; i++)
        {
            byte b = bytes[i];
            sb.append( hex[ (b >> 4) & 0x0f ] );
            sb.append( hex[ b & 0x0f ] );
        }
        return sb.toString();
    }

    /**
     * Returns null for paths outside the persistent root. Inside it, the path relative to the root
     * is compared exactly with each credential filename, and the first match's grantor digest
     * wins; with no match the application's own root digest is returned, which may be null.
     */
    public String getRootDigest(String path)
    {
        String persistentRoot = getProperty("dvb.persistent.root");
        String subPath = getSubPath( persistentRoot, path );
        if( subPath == null )
            return null;

        // find subPath in persistent filename list
        Iterator i = mPersistentFiles.iterator();
        while( i.hasNext() )
        {
            FileAccess fileAccess = (FileAccess) i.next();
            if( XletClassLoader.compare( subPath, fileAccess.filename ) == 0 )
                return fileAccess.digest;
        }

        return mApplicationRootDigest;
    }
    /**
     * Takes the path already relative to the binding unit root. It has no root test of its own and
     * falls back to the application root digest when no entry matches exactly.
     */
    public String getBUDAFileRootDigest(String path)
    {
        // find subPath in budaFile filename list
        Iterator i = mBUDAFiles.iterator();
        while( i.hasNext() )
        {
            FileAccess fileAccess = (FileAccess) i.next();
            if( XletClassLoader.compare( path, fileAccess.filename ) == 0 ){
				System.out.println("SonicSecurityManager.getBUDAFileRootDigest: filename = " + fileAccess.filename + " digest = "+fileAccess.digest);
				return fileAccess.digest;
			}
        }

        return mApplicationRootDigest;
    }
	/**
	 * Paths outside the persistent root come back unchanged. Inside it the result is relative to
	 * the root, prefixed by the digest directory. Example: "/NVS/1/4001/f" with digest "ab12"
	 * gives "ab12/1/4001/f", or "1/4001/f" when no digest is known.
	 */
	public String mapPersistentFileName(String path)
    {
        String returnPath = null;
        String persistentRoot = getProperty("dvb.persistent.root");
        String subPath = getSubPath( persistentRoot, path );
        if( subPath == null )
        {
			returnPath = path;
        }
		else
        {
            String rootDigest = getRootDigest( path );
			if( rootDigest == null )
			{
			    returnPath = subPath;
			}
            else
            {	
                returnPath = rootDigest + File.separator + subPath;
			}
        }
		return returnPath;
	 }
	/**
	 * Mapping applies only once a bd-bindingunitareacredential element has been seen. The mapped
	 * path swaps the root's last component for the digest. Example: root "/a/BUDA", path
	 * "/a/BUDA/1/f" and digest "d" give "/a/d/1/f".
	 */
	public String mapBUDAFileName(String path)
    {
        if (!(mBd_bindingunitareacredintial)) return path;
        String budaRoot = null;
		try
        {
            // For an unsigned app, the PropertyPermission branch rejects this key unless the
            // loader or the test harness is on the stack; the exception is swallowed and budaRoot
            // stays null.
            budaRoot = System.getProperty("bluray.bindingunit.root");
        } catch( SecurityException securityexception)
        {
        }
        String subPath = null;

        if( budaRoot != null && path != null && path.startsWith(budaRoot))
        {
            subPath = getSubPath( budaRoot, path );
        }
		else
			subPath = path;

		String mappedPath = null;
		String rootDigest = getBUDAFileRootDigest( subPath );
		if( rootDigest == null )
		{
		    mappedPath = path;
		}
		else
		{	
			mappedPath = budaRoot.substring(0, budaRoot.lastIndexOf(File.separator))+
			             File.separator + rootDigest + File.separator + subPath;
		}

		return mappedPath;		 
	 }
    /**
     * The superclass check runs first and throws on denial before any rule here is tried. Each
     * later branch handles one permission type and only adds restrictions, except the
     * FilePermission branch, which builds an allowed mask and compares it with the requested
     * actions.
     */
    public void checkPermission(Permission perm)
    {
        // default is no permission
        super.checkPermission( perm );
       
		if (perm instanceof VFSPermission){
		    // Requires bd-vfs="true" and a readable binding unit root. Reading the property
		    // re-enters checkPermission through PropertyPermission, which may itself throw.
		    if (false == mBd_vfs) throw new SecurityException("VFSPermission not allowed.");
            String budaRoot = null;
            try {	
	            budaRoot = System.getProperty("bluray.bindingunit.root");
            }catch(SecurityException e)
            {
             	throw  new SecurityException("bluray.bindingunit.root is not defined.");
            }
            if (budaRoot == null)
				throw  new SecurityException("bluray.bindingunit.root is not defined.");
            }else if( perm instanceof SelectPermission )
        {
			// Without servicesel, "*" and "own" actions are refused. The second test means
			// ("*","*") is refused even when servicesel is granted, while other names and actions
			// pass.
			if ( false == mServiceSel && ("*".equals(perm.getActions()) || "own".equals(perm.getActions())))
			   throw new SecurityException("SelectPermission not allowed.");
			else if ("*".equals(perm.getActions()) && perm.getName().equals("*")){
 			    System.out.println("SonicSecurityManager.checkPermission: SelectPermission(\"*\" , \"*\") not allowed");
			    throw new SecurityException("SonicSecurityManager.checkPermission: SelectPermission(\"*\" , \"*\") not allowed");
			}
        }
		else if (perm instanceof AppsControlPermission){
		    // Granted only by applifecyclecontrol="true"; the flag starts false.
		    if (false == mApplifecyclecontrol) 
			  throw new SecurityException("AppsControlPermission not allowed.");
		}
		else if (perm instanceof SocketPermission){
	 		      //java.net.SocketPermission
                  int hostPort     = -1;
                  int hostNameIndx = 0;
                  int portIndx     = perm.getName().indexOf(":");  
                  String hostName  = null;
                  if(perm.getName().equals(""))
                  {
					  hostName = "localhost";
                  }
				  else
				  { 
                	  if (perm.getName().startsWith("www.")) hostNameIndx = 4;
                      hostName = portIndx == -1?
                               perm.getName().substring(0): perm.getName().substring(0, portIndx);
				  }
                  try{
                      hostPort = portIndx == -1? -1: Integer.parseInt(perm.getName().substring(portIndx+1));
                  } catch (NumberFormatException e) { }

                  // Connect, listen and accept all add resolve, so a host entry granting connect
                  // (bits 9) covers a plain resolve request (bit 8).
                  int actions   = getActions(perm.getActions());
                  boolean socketFound = false;
                  boolean connect = (actions & CONNECT)  != 0;
                  InetAddress inet= null;

                  // Only connect requests are resolved to an address. An UnknownHostException from
                  // either lookup ends the whole search with socketFound false, so the request is
                  // refused.
                  try {
                      if (connect) {
                         inet = InetAddress.getByName(hostName);
                      }
                      for (int i = 0; (i < mHosts.size()) && (socketFound == false); i++) 
                      {  
                          String host = ((HostAccess) mHosts.get(i)).hostName;
                          int hostIndx = host.startsWith("www.")? 4: 0;
						  //"*xxx.xxx", indicate a wild card.
                          boolean wildCard = host.startsWith("*");
                      	  // When a non-wildcard entry resolves to the requested address, hostName
                      	  // is replaced by the name part of InetAddress.toString()
                      	  // ("name/literal"), or by the literal when the name is empty; later
                      	  // iterations keep this replaced name.
                      	  if (connect && wildCard == false && InetAddress.getByName(host).equals(inet)) {
                              int slashIndx;
                              String hostNameInet = InetAddress.getByName(host).toString();
                              slashIndx = hostNameInet.indexOf("/");
                              if (slashIndx != 0) hostName = hostNameInet.substring(0, slashIndx);
                              else hostName = hostNameInet.substring(1);
                          }
                          // "*.a.b" matches any hostName ending in ".a.b", since only the text
                          // after the star is compared as a suffix.
                          if (wildCard) {
                              wildCard &= hostName.endsWith(host.substring(1));
                          }
                          // All three must hold: the name matches or the wildcard matches, the
                          // port is -1 or inside the inclusive range, and the entry holds every
                          // requested action bit. Example: an entry with actions 9 refuses
                          // "listen" (10), since 10 & 9 = 8, which is not 10.
                          if (
                              (hostName.substring(hostNameIndx).equals(host.substring(hostIndx)) || wildCard) && 
                              (hostPort == -1 || (hostPort >= ((HostAccess) mHosts.get(i)).portMin && hostPort <=((HostAccess) mHosts.get(i)).portMax)) &&
                              ((actions & ((HostAccess) mHosts.get(i)).actions) == actions))
                          {
                             socketFound = true;
						  }
                      }
                  } catch(UnknownHostException e) {
                     System.out.println("SonicSecurityManager.checkPermission: java.net.UnknownHostException = " + e);
                  }
                  if (socketFound == false) 
                  {
                                    
					System.out.println("SonicSecurityManager.checkPermission: java.net.SocketPermission not allowed!");	  
					if (true)  throw new SecurityException("java.net.SocketPermission not allowed.");
                  }
        }//DripFeed
		else if (perm instanceof DripFeedPermission){
		   // Drip-feed needs dripfeed="true"; the field starts false.
		   if (false == mDripfeed) throw new SecurityException("DripFeedPermission not allowed.");
        }
		else if (perm instanceof UserPreferencePermission){
		   // Only the names "read" and "write" are checked against the userpreferences flags; any
		   // other name passes this branch.
		   if (perm.getName().equals("read") && mUserPreferencesRead == false) throw new SecurityException("Reading of UserPreference not allowed.");
		   else
		   if (perm.getName().equals("write") && mUserPreferencesWrite == false) throw new SecurityException("writing of UserPreference not allowed.");
		}
		else if (perm instanceof AWTPermission){
		    // Only the wildcard name is refused; named AWT permissions pass once the superclass
		    // allows them.
		    if (perm.getName().equals("*"))
			{
			    System.out.println("SonicSecurityManager.checkPermission: AWTPermission(\""+perm.getName()+"\") not allowed");
                throw new SecurityException("SonicSecurityManager.checkPermission: AWTPermission(\"" + perm.getName() + "\") not allowed");
            }	
		}
		else if (perm instanceof RuntimePermission){
		    // getClassContext lists the classes on the current call stack, so createClassLoader is
		    // refused whenever org.dvb.lang.DVBClassLoader appears anywhere on it; the wildcard
		    // name is refused in all cases.
		    Class[] classes = getClassContext();
            for (int i = 0; i < classes.length; i++)
            {
                String className = classes[i].getName();
                if (className.equals( "org.dvb.lang.DVBClassLoader" ) && perm.getName().equals("createClassLoader"))
                {
					throw new SecurityException("SonicSecurityManager.checkPermission: RuntimePermission \"" + perm.getName() + "\" not allowed");
		            
                }
            }
		    if (perm.getName().equals("*"))
			{
 			    System.out.println("SonicSecurityManager.checkPermission: RuntimePermission(\"" + perm.getName() + "\") not allowed");
                throw new SecurityException("SonicSecurityManager.checkPermission: RuntimePermission \"" + perm.getName() + "\" not allowed");
            }	
		}
		else if (perm instanceof SerializablePermission){
			    // Serializable permissions are refused unconditionally, whatever their name.
			    System.out.println("SonicSecurityManager.checkPermission: SerializablePermission(\"" + perm.getName() + "\") not allowed");
                throw new SecurityException("SonicSecurityManager.checkPermission: SerializablePermission(\"" + perm.getName() + "\") not allowed");
		}else if (perm instanceof FilePermission)
        {
            // normalize() removes "." and ".." segments before any prefix test. Actions are read
            // by substring, so "read,write" gives 3, "readlink" counts as read, and "execute"
            // alone gives 0, which the final check lets through.
            String desiredPath = new File( perm.getName() ).toPath().normalize().toString();
            String desiredActions = perm.getActions();
            int desired = (desiredActions.indexOf("read")   > -1 ? READ   : 0) |
                          (desiredActions.indexOf("write")  > -1 ? WRITE  : 0) |
                          (desiredActions.indexOf("delete") > -1 ? DELETE : 0);

            int allowed = 0;

            // unpack properties
            String persistentRoot = getProperty("dvb.persistent.root");
			// Reading these properties passes through this manager's PropertyPermission branch;
			// only the binding unit read is wrapped, since an unsigned app is refused that key.
			String vfsRoot        = System.getProperty("bluray.vfs.root");
            String budaRoot = null;
			try
			{   
                budaRoot = System.getProperty("bluray.bindingunit.root");
			}catch( SecurityException securityexception)
            {
			
            }
			boolean bd_bindingunitareacredintial = mBd_bindingunitareacredintial;
            // map the desired path to a subpath of dvb.persistent.root  
            String subPath = getSubPath( persistentRoot, desiredPath );
            // Branch for paths under the persistent root. Persistent storage is laid out as root,
            // then an org directory in hex, then an app directory in hex, and rights are granted
            // by which level the path reaches.
            if( subPath != null )
            {
                String persistentSubPath = subPath;

                // Hex without padding, matching directory names such as "1" or "4001"; a negative
                // AID short prints as eight hex digits.
                String xOID = Integer.toHexString( mOID );
                String xAID = Integer.toHexString( mAID );

                // test output messages are allowed
                if( XletClassLoader.compare(subPath, xOID + "/DVBTestOutput.txt")==0 )
                    return;

                // unsigned apps cannot use persistent storage
                if( mSignedApp == false )
					throw new SecurityException("checkPermission - unsigned app ("+xOID+", "+xAID+") cannot access persistent storage.");
                // have permission to access file storage?
                if( mFile == false )
                    throw new SecurityException( "checkPermission - expected < file value=true/>" );

                // root?
                if( XletClassLoader.compare( persistentRoot, desiredPath ) == 0 )
                {
                    // The root directory itself is readable only; no deeper rule applies to it.
                    allowed = allowed | READ;
                }
                // subdir?
                else
                {
                    // extract org dir
                    String orgDir = getFirstDir( subPath );
					// A path with a single component names the org directory itself, so the whole
					// subpath is used as the org name.
					if( orgDir == null )
                        orgDir = subPath;
				    // extract app dir
                    subPath = getSubPath( orgDir, subPath );
                    // subPath is now relative to the org directory. When it has one component,
                    // such as "4001" or a plain file, appDir is null and the path is treated at
                    // org level.
                    String appDir = getFirstDir( subPath );
                    // org subdir?
                    if( appDir == null )
                    {
                        // own subdir?
                        if( XletClassLoader.compare( orgDir, xOID ) == 0 )
                            allowed = allowed | READ | WRITE | DELETE;
                        // other org subdir
                        else
                            allowed |= READ;
                    }
                    // should be a valid app dir
                    else
                    {
                        // strip app dir
                        subPath = getSubPath( appDir, subPath );

                        // own subdir?
                        if( XletClassLoader.compare( orgDir, xOID ) == 0 && XletClassLoader.compare( appDir, xAID ) == 0 )
                            allowed |= READ | WRITE | DELETE;
                        // judge private sharing area for orgID other than own orgID
                        else
                        {
                            // Another app's directory, or another AID under the own org, is opened
                            // only when its hex name is at least 0x10000; a name that does not
                            // parse as hex counts as 0x10000. Example: "4001" grants nothing here,
                            // while "10000" or "zz" grant full access.
                            int appDirIntValue = 0x10000;
                            try {
							    appDirIntValue = Integer.parseInt(appDir, 16);
							} catch (NumberFormatException e) { }

                            if( appDirIntValue >= 0x10000 ){
                                allowed |= READ | WRITE | DELETE;
							}
                        }
                    }
                }

				// get GDG/UDG attributes
                int flags = FileSystem.getAttributes(desiredPath, mOID, mAID );
                if( flags != -1 )
                {
                    // When none of the bits in the first mask are set, read is withdrawn; when
                    // none of the second mask's bits are set, write and delete are withdrawn.
                    if( (flags & 0x2a) == 0 )
                        allowed &= ~READ;
                    if( (flags & 0x15) == 0 )
                        allowed &= ~(WRITE | DELETE);
                }

                // find subPath in persistent filename list
                Iterator i = mPersistentFiles.iterator();
                // Credential grants are matched on the full root-relative path saved before the
                // org and app parts were stripped, and they can add rights that the directory
                // rules did not give.
                while (i.hasNext())
                {
                    FileAccess fileAccess = (FileAccess) i.next();
                    if( XletClassLoader.compare(persistentSubPath, fileAccess.filename ) == 0 )
                    {
                        allowed = allowed | fileAccess.flags;
                        break;
                    }
                }
            }
            else if( XletClassLoader.startsWith( desiredPath, "/JAR/" ) == true )   
            {
                // Xlet JAR paths are readable only; write or delete there fail the final mask
                // test.
                allowed |= READ;
            }
			else if(budaRoot != null && XletClassLoader.startsWith( desiredPath, budaRoot ) == true )   
            {
				// The binding unit area needs a signed app and either bd-bindingunitarea or a
				// credential element; it uses the org-directory rule without app directories.
				String budaFilePath = null;
				
				subPath = getSubPath( budaRoot, desiredPath );
				if( subPath != null )
                {
					budaFilePath = subPath;
                }
                // have permission to access file storage?
				if( mSignedApp == false )
				{
					System.out.println("SonicSecurityManager.checkPermission: unsigned app cannot access local storage.");
					throw new SecurityException("checkPermission - unsigned app cannot access local storage.");
				}

                // A credential element sets mBd_bindingunitareacredintial during parsing even when
                // its signature later fails, so this gate passes on its presence alone.
                if( mBd_bindingunitarea == false && bd_bindingunitareacredintial == false)
				{
					System.out.println("SonicSecurityManager.checkPermission: no permission to access binding unit area.");
					throw new SecurityException( "checkPermission - no permission to access binding unit area." );
				}
				String xOID = Integer.toHexString( mOID );
				// Handles the case where startsWith(budaRoot, desiredPath) holds, such as the root
				// itself, which is read-only.
				if( XletClassLoader.startsWith(budaRoot, desiredPath)== true )
                {
                    allowed |= READ;
                }
				// subdir?
				else{
                    // extract org dir
                    String orgDir = getFirstDir( subPath );
					if( orgDir == null )
                        orgDir = subPath;
					
					// own org?
					if( XletClassLoader.compare( orgDir, xOID ) == 0 )
                    {
					    // Only the own org's hex directory, for example "1" for OID 1, gets full
					    // rights; other org directories get nothing here.
					    allowed |= READ | WRITE | DELETE;
					}
				}
							// find subPath in budaPath's filename list
				Iterator i = mBUDAFiles.iterator();
				while (i.hasNext())
                {
		            FileAccess fileAccess = (FileAccess) i.next();
                    // Credential filenames match as prefixes here, unlike the persistent list; for
                    // example an entry "1/dir" covers "1/dir/f". Only the first matching entry
                    // adds its flags.
                    if( XletClassLoader.startsWith( budaFilePath, fileAccess.filename ) )
                    {
						allowed |= fileAccess.flags;
                        break;
                    }
                }
            }
            else if( XletClassLoader.startsWith( desiredPath, vfsRoot ) )
            {
                // strip vfs root and look for each file access directory path
                subPath = getSubPath( vfsRoot, desiredPath );
                // With no current loader, every right is granted for paths under the VFS root.
                XletClassLoader xcl = XletClassLoader.getLoader();
                if( xcl == null )
                {
                    // we don't know how xlet is managing the vfs root
                    // so allow everything just to be safe
                    allowed = allowed | READ | WRITE | DELETE;
                }
                else
                {
				    // allow jar access to xlet jarfiles
                    if( XletClassLoader.startsWith( subPath, "BDMV/JAR/" ) )
                       allowed |= READ;
                    else
                    for( int i = 0 ; i < mFileAccessDirectoryPaths.length ; i++ )
                    {
                        // Only READ is ever granted in this loop. "." opens the whole VFS root,
                        // empty entries from doubled or trailing ';' are skipped, and any other
                        // entry is a prefix of the VFS-relative path.
                        String directoryPath = mFileAccessDirectoryPaths[i];
                        if( directoryPath.length() != 0 )
						{
                            if( directoryPath.equals( "." ) )
                            {
                                allowed |= READ;
                                break;
                            }
                            // strip root directory path, and test against the root path
                            else if( XletClassLoader.startsWith( subPath, directoryPath ) )
                            {
                                allowed |= READ;
                                break;
                            }
						}
                    }
                }
            }
            else if (budaRoot == null || budaRoot.length() == 0 || !(XletClassLoader.startsWith(budaRoot, desiredPath)))// don't have budaRoot, or not equals to budaRoot
            {
                // Any other path must pass the superclass check a second time and then gets every
                // right. Paths for which startsWith(budaRoot, desiredPath) holds but which fell
                // through the earlier branches keep allowed at 0.
                super.checkPermission(perm);
                allowed |= READ | WRITE | DELETE;
            }

            // deny access if not all desired permissions allowed
            if( (allowed & desired) != desired )
            {
                // Every requested bit must be allowed. Example: read|write (3) against allowed
                // READ (1) gives 1 & 3 = 1, which is not 3, so this throws; a request of 0 bits
                // always passes.
                String s = "checkPermission - EXCEPTION: '"+ desiredPath+"' desired="+desired+" allowed="+allowed;
                System.out.println( s );
                throw new SecurityException( s );
            }
        }
        // property access is free for the xlet loader and the DVB test harness
        else if( perm instanceof PropertyPermission )
        {
            // The stack test comes first, so the loader and the test harness may read any
            // property, including both roots, even for unsigned apps.
            Class[] classes = getClassContext();
            for( int i = 0 ; i < classes.length ; i++ )
            {
                String className = classes[i].getName();
                if( className.equals( "com.syrafen.java.lang.XletClassLoader" ) ||
                    className.equals( "org.dvb.test.DVBTest" ) )
                    return;
            }
            // Unsigned apps may not learn where the binding unit area or persistent storage is
            // mounted; reading other named properties is left to the superclass.
            if(mSignedApp == false && perm.getName().equals("bluray.bindingunit.root"))
            	throw new SecurityException( "An unsigned application does not have access to the Binding Unit Data Area." );
			if(mSignedApp == false && perm.getName().equals("dvb.persistent.root"))
            	throw new SecurityException("Unsigned app cannot the requested PropertyPermission" );
			
            // The no-argument SecurityManager.checkPropertiesAccess asks for PropertyPermission
            // "*", so that call is refused here.
            if( perm.getName().equals( "*" ) )
                throw new SecurityException( "security manager checkPropertiesAccess method is called with no arguments, throws a security exception" );
        }
    }

    /**
     * Takes a String, so it does not override the no-argument SecurityManager method and has no
     * effect on property checks.
     */
    void checkPropertiesAccess( String prop )
    {
    }

    //
    // private helper functions
    //
    private static native String computeBase64SHA1(byte[] bytes);
    /**
     * computeSHA1 returns raw digest bytes, and checkCredentials lays out 20 bytes for each use.
     * computeBase64SHA1 gives the Base64 text that manifest and .SF digests are compared against.
     */
    private static native byte[] computeSHA1(byte[] bytes);
    private static native String encodeBase64(byte[] bytes);
    private static native byte[] decodeBase64(String string);

    private static X509Certificate getLeaf( X509Certificate[] certificates )
    {
        if( certificates == null )
            return null;

        if( certificates.length < 1 )
            return null;

        return certificates[0];
    }

    /**
     * Compares serial numbers by BigInteger.intValue(), that is the low 32 bits, on both sides; it
     * returns null when the array is null or nothing matches.
     */
    private static X509Certificate getCertificate( X509Certificate[] certificates, X500Principal issuer, int serialNumber )
    {
        if( certificates == null )
            return null;

        for( int i = 0 ; i < certificates.length ; i++ )
        {
            X509Certificate candidate = certificates[i];
            if( issuer.equals( candidate.getIssuerX500Principal() ) &&
                serialNumber == candidate.getSerialNumber().intValue() )
                return candidate;
        }

        return null;
    }

    /**
     * Takes the first certificate whose subject equals the given issuer and verifies the signature
     * with its key. A failed check returns null at once instead of trying a later candidate with
     * the same subject.
     */
    private static X509Certificate getSigner( X509Certificate[] certificates, X509Certificate certificate )
    {
        if( certificates == null )
            return null;

        X500Principal issuer = certificate.getIssuerX500Principal();
        for( int i = 0 ; i < certificates.length ; i++ )
        {
            X509Certificate signer = certificates[i];
            if( !issuer.equals( signer.getSubjectX500Principal() ) )
                continue;

            try
            {
                certificate.verify( signer.getPublicKey() );
                return signer;
            }
            catch( Exception e )
            {
                return null;
            }
        }

        return null;
    }

    /**
     * Walks issuer links until a certificate is its own signer, comparing object identity, and
     * returns that one. The self-signed root must be in the array, or a null from getSigner ends
     * the walk with null.
     */
    private static X509Certificate getRoot( X509Certificate[] certificates, X509Certificate certificate )
    {
        if( certificates == null )
            return null;

        for(;;)
        {
            X509Certificate signer = getSigner( certificates, certificate );
            if( signer == null )
                return null;

            if( signer == certificate )
                return certificate;

            certificate = signer;
        }
    }





    //
    // Nested class 'SignatureSection'
    //
    private static class SignatureSection
    {
        /**
         * mDigest is set only for manifest sections and stays "" for .SF sections;
         * mFirstAttributeName lets checkDigest require Signature-Version to come first.
         */
        private String mDigest = "";
        private Hashtable mAttributes = new Hashtable();
        private String mFirstAttributeName = null;

        SignatureSection() { }

        /**
         * Splits at the first ": ". For example "Name: a/B.class" stores "Name" mapped to
         * "a/B.class". A repeated name replaces the earlier value, but the first attribute name
         * stays as it was.
         */
        void addAttribute(String attr)
        {
            int i = attr.indexOf(": ");
            if( i + 2 <= attr.length() )
            {
                String name = attr.substring( 0, i );
                String value = attr.substring( i + 2 );
                mAttributes.put( name, value );
                if( mFirstAttributeName == null )
                    mFirstAttributeName = name;
            }
        }

        String getAttribute(String name)
        {
            return (String) mAttributes.get( name );
        }

        String getFirstAttributeName()
        {
            return mFirstAttributeName;
        }

        void setDigest(String digest)
        {
            mDigest = digest;
        }

        String getDigest()
        {
            return mDigest;
        }

        /**
         * The main section has no Name attribute, so it is stored and looked up under "", which is
         * why callers pass "" for main-section attributes.
         */
        String getName()
        {
            String sectionName = (String) mAttributes.get( "Name" );
            return sectionName != null ? sectionName : "";
        }
    }


    //
    // Nested class 'SignatureFile'
    //
    private static class SignatureFile
    {
        /**
         * Sections are keyed by Name. mDigest is the Base64 SHA-1 of the whole manifest, or "" for
         * a .SF file. The raw .SF bytes and the PKCS#7 block are kept only until
         * checkSignatureBlock runs.
         */
        private Hashtable mSections = new Hashtable();
        private String mDigest                   = null;
        private boolean mSignatureBlockChecked   = false;
        private boolean mSignatureBlockResult    = false;
        private byte[] mSignatureBytes           = null;
        private byte[] mSignatureBlockBytes      = null;
        private X509Certificate[] mCertificates  = null;

        SignatureFile() {}

        public X509Certificate[] getCertificates()
        {
            return mCertificates;
        }

        /**
         * The manifest digest and the per-section digests are both computed while parsing.
         */
        public void setManifest(InputStream inputStream, int size)
        {
            parse( inputStream, size, true );
        }

        /**
         * Only the first .SF for a slot is parsed; later ones, and any that arrive after the block
         * check has run, are ignored.
         */
        public void setSignature(InputStream inputStream, int size)
        {
            // ignore any additional signature
            if( mSignatureBlockChecked || mSignatureBytes != null )
            ;
            else
                parse( inputStream, size, false );
        }

        /**
         * An IOException leaves the block bytes null, and checkSignatureBlock then returns false
         * with "no signature block found".
         */
        public void setSignatureBlock(InputStream inputStream, int size)
        {
            // ignore any additional signature block
            if( mSignatureBlockChecked || mSignatureBlockBytes != null )
            ;
            else
            try { mSignatureBlockBytes = XletClassLoader.readFully( inputStream, size ); } catch( IOException e ) {}
        }

        /**
         * Splits bytes into lines ending in "\n", "\r" or "\r\n". mState survives between readLine
         * calls and records the last terminator, so the next newline can be seen as a blank line
         * that closes a section; mContentStart marks where the current section's bytes begin.
         */
        private class SectionReader
        {
            private byte[] mBytes;
            private int mLength;
            private int mOffset = 0;
            private int mContentStart = 0;
            private int mContentEnd = 0;
            private int mState = 0;

            SectionReader(byte[] bytes)
            {
                mBytes = bytes;
                mLength = bytes.length;
            }

            /**
             * Returns the line without its terminator, "" for a blank line, or null at the end.
             * Trace for "A\nB\n\n": "A" ends in state 1; the next call sees 'B', returns to state
             * 0 and gives "B"; the third call sees '\n' in state 1, enters state 3 and returns "".
             */
            String readLine()
            {
                if( mOffset == mLength )
                    return null;

                int start = mOffset;
                int end   = mOffset;
                scan:
                while( mOffset != mLength )
                {
                    byte b = mBytes[mOffset];
                    // States: 0 is inside content; 1 follows a single "\n"; 2 follows a lone "\r";
                    // 3 follows a blank line; 4 is a second "\r" after a newline; 5 swallows
                    // further newlines after a blank line.
                    switch( mState )
                    {
                    case 0: // normal
                        if( b == '\n')
                        {      //  Unix
                            mState = 1; mOffset++; mContentEnd++;
                            break scan;
                        }
                        else
                        if( b == '\r')
                        {
                            mState = 2; mOffset++; mContentEnd++; // Mac/Windows first byte
                        }
                        else
                        {
                            end++; mOffset++; mContentEnd++;
                        }
                        break;

                    case 1: // Unix
                        if( b == '\n')
                        {      //  Unix after Unix
                            mState = 3; mOffset++; mContentEnd++;
                            break scan;
                        }
                        else
                        if( b == '\r')
                        {      //  Unix after Mac/Windows
                            mState = 4; mOffset++; mContentEnd++;
                        }
                        else
                        {      //  Unix after Content
                            mState = 0;
                        }
                        break;

                    case 2: // Mac/Windows first byte
                        if( b == '\n')
                        {      //  Mac/Windows after Unix
                            mState = 1; mOffset++; mContentEnd++;
                        }
                        else
                        if( b == '\r')
                        {      //  Mac/Windows after Mac/Windows
                            mState = 4; mOffset++; mContentEnd++;
                        }
                        else
                        {      //  Mac/Windows first byte after Content
                            mState = 0;
                        }
                        break scan;

                    case 3: // Unix after Unix
                        if( b == '\n')
                        {      //  Unix after Unix after Unix
                            mState = 5; mOffset++;
                        }
                        else
                        if( b == '\r')
                        {      //  Unix after Unix after Mac/Windows
                            mState = 5; mOffset++;
                        }
                        else
                        {      //  Unix after Unix after Content
                            mState = 0;
                        }
                        break;

                    case 4: // Mac/Windows 2nd byte after Mac/Windows
                        if( b == '\n')
                        {      //  Mac/Windows 2nd byte after Mac/Windows after Unix
                            mState = 3; mOffset++; mContentEnd++;
                        }
                        else
                        if( b == '\r')
                        {      //  Mac/Windows 2nd byte after Mac/Windows after Mac/Windows
                            mState = 5; mOffset++;
                        }
                        else
                        {      //  Mac/Windows 2nd byte after Mac/Windows after Content
                            mState = 0;
                        }
                        break scan;

                    case 5: // 2nd newline after newline
                        if( b == '\n')
                        {      //  2nd newline after newline after Unix
                            mState = 5; mOffset++;
                        }
                        else
                        if( b == '\r')
                        {      //  2nd newline after newline after Mac/Windows
                            mState = 5; mOffset++;
                        }
                        else
                        {      //  2nd newline after newline after Content
                            mState = 0;
                        }
                        break;
                    }
                }

                try
                {
                    return new String( mBytes, start, end - start, "US-ASCII" );
                }
                catch( UnsupportedEncodingException e )
                {
                    return null;
                }
            }

            /**
             * Hashes every byte from the previous call up to the current offset, so the section's
             * lines and its closing blank line are included. Example: for "A\nB\n\nC" the first
             * call covers the five bytes "A\nB\n\n".
             */
            String getDigest()
            {
                int len = mOffset - mContentStart;
                byte[] bytes = new byte[len];
                System.arraycopy( mBytes, mContentStart, bytes, 0, len );
                mContentStart = mOffset;
                return computeBase64SHA1( bytes );
            }
        }

        /**
         * Sections end at a blank line or at end of input, and lines starting with a space
         * continue the previous attribute without the space. A repeated section name replaces the
         * earlier one, and an IOException keeps only the sections parsed so far.
         */
        private void parse(InputStream inputStream, int size, boolean isManifestFile)
        {
            try
            {
                SectionReader in;
                byte[] bytes  = XletClassLoader.readFully( inputStream, size );
                if( isManifestFile )
                    mDigest = computeBase64SHA1( bytes );
                else
                {
                    mDigest = "";
                    mSignatureBytes = bytes;
                }
                in = new SectionReader(bytes);

                String attr = "";
                String line;
                SignatureSection section = null;
                do
                {
                    line = in.readLine();

                    // start of section? no previous section?
                    boolean acceptSection = false;
                    // Blank lines and orphan continuation lines before the first attribute are
                    // skipped; a non-blank line opens a new section.
                    if( section == null )
                    {
                        if( line == null )
                            return; // must be empty file
                        if( line.length() == 0 )
                            ; // redundant '\n'
                        else
                        if( line.startsWith(" ") ) 
                            ; // broken line (no previous section)
                        else
                        {
                            // add first attribute
                            section = new SignatureSection();
                            attr = line;
                        }
                    }
                    else
                    {
                        // previous section
                        if( line == null )
                        {
                            section.addAttribute( attr );
                            acceptSection = true;
                        }
                        else
                        if( line.length() == 0 )
                        {
                            section.addAttribute( attr );
                            acceptSection = true;
                        }
                        else
                        if( line.startsWith(" ") )
                        {
                            attr = attr + line.substring(1);
                        }
                        else
                        {
                            section.addAttribute( attr );
                            attr = line;
                        }
                    }
                    // Must run right after the closing blank line is read, so the manifest section
                    // digest covers exactly that section's bytes.
                    if( acceptSection )
                    {
                        if( isManifestFile )
                            section.setDigest( in.getDigest() );

                        mSections.put( section.getName(), section );
                        section = null;
                    }
                }
                while( line != null );
            }
            catch( IOException e )
            {
            }
        }

        public String getDigest()
        {
            return mDigest;
        }

        public String getSectionDigest(String sectionName)
        {
            SignatureSection section = (SignatureSection) mSections.get( sectionName );
            return section == null ? "" : section.getDigest();
        }

        public String getFirstAttributeName(String sectionName)
        {
            SignatureSection section = (SignatureSection) mSections.get( sectionName );
            return section == null ? null : section.getFirstAttributeName();
        }

        public String getAttribute(String sectionName, String attrName)
        {
            SignatureSection section = (SignatureSection) mSections.get( sectionName );
            return section == null ? null : section.getAttribute( attrName );
        }

        /**
         * A null expected value only tests that the attribute exists; otherwise the text must
         * match exactly.
         */
        public boolean checkAttribute(String sectionName, String attrName, String attrValue)
        {
            String value = getAttribute( sectionName, attrName );
            boolean bReturn = false;
            if( value != null && (attrValue == null || value.equals( attrValue )) ) 
			    bReturn = true;

			if( sectionName.equals("") && attrName.equals("Manifest-Version") &&(attrValue.startsWith("1.0")||attrValue.startsWith("2.0")))
            	bReturn = true;

            return bReturn;
        }

        /**
         * The result is cached whatever it is, and the finally block drops the raw bytes, so each
         * signature file verifies at most once. Success needs: PKCS#7 version 0 or 1, data
         * content, one signer, its certificate present and SHA1withRSA-signed, matching serial and
         * issuer, an SHA digest, RSA encryption, a valid signature over the .SF bytes, and a chain
         * root equal to the application root when that is set.
         */
        public boolean checkSignatureBlock(X509Certificate applicationRootCertificate)//applicationRootCertificate = app.discroot.crt
        {
            if( mSignatureBlockChecked )
            {
                return mSignatureBlockResult;
            }

            try
            {
                if( mSignatureBlockBytes == null )
                {
System.out.println( "checkSignatureBlock - no signature block found" );
                    return false;
                }
                PKCS7 pkcs7 = new PKCS7( new ByteArrayInputStream( mSignatureBlockBytes ) );

                int pkcs7Version = pkcs7.getVersion().intValue();
                if( pkcs7Version != 0 && pkcs7Version != 1)
                {
System.out.println( "checkSignatureBlock - pkcs7 version is " + pkcs7Version );
                    return false;
                }

                ContentInfo pkcs7ContentInfo = pkcs7.getContentInfo();
                if (pkcs7ContentInfo == null)
                {
System.out.println( "checkSignatureBlock - no pkcs7 contentInfo" );
                    return false;
                }

                ObjectIdentifier pkcs7ContentType = pkcs7ContentInfo.getContentType();
                if( pkcs7ContentType == null || !pkcs7ContentType.equals( ContentInfo.DATA_OID ) )
                {
System.out.println("checkSignatureBlock - pkcs7 contentInfo is not OID(data)");
                    return false;
                }

                // The certificate list is kept even when a later step fails; checkDigest copies it
                // into mApplicationCertificates only after success.
                mCertificates = pkcs7.getCertificates();
                SignerInfo[] signerInfos = pkcs7.getSignerInfos();
                if( signerInfos.length != 1 )
                {
System.out.println( "checkSignatureBlock - signerInfos.length = " + signerInfos.length );
                    return false;
                }
                SignerInfo signerInfo = signerInfos[0];

                // The signer's certificate is located by issuer and the low 32 bits of its serial,
                // then checked again below by full issuer name text.
                X509Certificate certificate = getCertificate( mCertificates, signerInfo.getIssuerName().asX500Principal(), signerInfo.getCertificateSerialNumber().intValue() );
                if( certificate == null )
                {
System.out.println( "checkSignatureBlock - no leaf certificate" );
                    return false;
                }

                String certificateSignatureAlgorithm = certificate.getSigAlgName();
                if( !certificateSignatureAlgorithm.equals( "SHA1withRSA" ) )
                {
System.out.println( "checkSignatureBlock - certificateSignatureAlgorithm = " + certificateSignatureAlgorithm );
                    return false;
                }

                int signerVersion = signerInfo.getVersion().intValue();
                if( signerVersion != 1 )
                {
System.out.println( "checkSignatureBlock - signerVersion = " + signerVersion );
                    return false;
                }

                int signerSerialNumber = signerInfo.getCertificateSerialNumber().intValue();
                int certificateSerialNumber = certificate.getSerialNumber().intValue();
                if( signerSerialNumber != certificateSerialNumber )
                {
System.out.println( "checkSignatureBlock - signerSerialNumber = " + signerSerialNumber + ", certificateSerialNumber = " + certificateSerialNumber );
                    return false;
                }

                String signerIssuerName = signerInfo.getIssuerName().getName();
                String certificateIssuerName = certificate.getIssuerX500Principal().toString();
                if( !signerIssuerName.equals( certificateIssuerName ) )
                {
System.out.println( "checkSignatureBlock - signerIssuerName = " + signerIssuerName + ", certificateIssuerName = " + certificateIssuerName );
                    return false;
                }

                String signerDigestAlgorithmName = signerInfo.getDigestAlgorithmId().getName();
                if (!signerDigestAlgorithmName.startsWith("SHA"))
                {
System.out.println( "checkSignatureBlock - signerDigestAlgorithmName = " + signerDigestAlgorithmName );
                    return false;
                }

                String encryptionAlgorithmName = signerInfo.getDigestEncryptionAlgorithmId().getName();
                if (!encryptionAlgorithmName.equals("RSA"))
                {
System.out.println( "checkSignatureBlock - encryptionAlgorithmName = " + encryptionAlgorithmName );
                    return false;
                }

                byte[] encryptedDigest = signerInfo.getEncryptedDigest();

                // Verification runs over the exact .SF bytes, so any change to the signature file
                // breaks it.
                Signature signature = Signature.getInstance( "SHA1withRSA" );
                signature.initVerify( certificate.getPublicKey() );
                signature.update( mSignatureBytes );
                if( !signature.verify( encryptedDigest ) )
                {
System.out.println( "checkSignatureBlock - signature verification failed" );
                    return false;
                }

                X509Certificate rootCertificate = getRoot( mCertificates, certificate );
                if (rootCertificate == null)
                {
System.out.println( "checkSignatureBlock - can't find root certificate" );
                    return false;
                }

                // Certificate.equals compares encoded forms, so the root must be byte-identical to
                // the application root certificate.
                if( applicationRootCertificate != null && !rootCertificate.equals( applicationRootCertificate ) )
                {
System.out.println( "checkSignatureBlock - app.discroot.crt is not the root certificate" );
                    return false;
                }
                mSignatureBlockResult = true;
                return true;
            }
            catch( Exception e )
            {
System.out.println( "checkSignatureBlock - " + e.getMessage() );
e.printStackTrace( System.out );
            }
            finally
            {
                mSignatureBlockChecked = true;
                mSignatureBytes = null;
                mSignatureBlockBytes = null;
            }

            return false;
        }
    }


    //
    // Nested class 'Signatures'
    //
    private class Signatures
    {
        /**
         * Only the first META-INF/MANIFEST.MF is kept.
         */
        private SignatureFile  mManifestFile       = null;
        /**
         * Slots are indexed by the two decimal digits after "META-INF/SIG-BD", so SIG-BD00 through
         * SIG-BD99 fit.
         */
        private SignatureFile [] mSignatureFiles    = new SignatureFile[100];

        public Signatures() {}

        /**
         * Every entry is offered to addMetaInfFile, which ignores anything outside the manifest
         * and SIG-BD files; an error on one entry is swallowed and the scan goes on.
         */
        public Signatures(ZipFile zipFile)
        {
            Enumeration i = zipFile.entries();
            while( i.hasMoreElements() )
            {
                ZipEntry zipEntry = (ZipEntry) i.nextElement();
                String entryName = zipEntry.getName();
                try
                {
                    addMetaInfFile( entryName, zipFile.getInputStream( zipEntry ), (int) zipEntry.getSize() );
                }
                catch( Exception e )
                {
                }
            }
        }

        public void addMetaInfFile(String entryName, InputStream inputStream, int size)
        {
            if( entryName.equals("META-INF/MANIFEST.MF") && mManifestFile == null )
            {
                mManifestFile = new SignatureFile();
                mManifestFile.setManifest( inputStream, size );
            }
            else
            if( entryName.startsWith("META-INF/SIG-BD") )
            {
                int nn = 0;
				try
                {
                    // Characters 15 and 16 are the slot digits. For example "META-INF/SIG-BD01.SF"
                    // gives 1, while a non-numeric pair drops the entry.
                    nn = Integer.parseInt( entryName.substring( 15, 17 ) );
                }
                catch( NumberFormatException e )
                {
                    return;
                }

                SignatureFile signatureFile = mSignatureFiles[nn];
                if( signatureFile == null )
                {
                    signatureFile = mSignatureFiles[nn] = new SignatureFile();
                }
                // The lengths pin the exact names: "META-INF/SIG-BDnn.SF" is 20 characters and
                // "META-INF/SIG-BDnn.RSA" is 21. Other names under the prefix still create an
                // empty slot, which checkDigest later skips because it lacks Signature-Version.
                if( entryName.length() == 20 && entryName.endsWith(".SF") )
                {
                    signatureFile.setSignature( inputStream, size );
                }
                else
                if( entryName.length() == 21 && entryName.endsWith(".RSA") )
                {
                    signatureFile.setSignatureBlock( inputStream, size );
                }
            }
            else
            {
                return;
            }
        }

        /**
         * Returns true when the entry is accepted. It needs a manifest, then the first signature
         * slot whose headers all check out decides the result: a digest mismatch or a failed block
         * check gives false, success gives true, and no usable slot gives false.
         */
        public boolean checkDigest(byte[] bytes, String entryName)
        {
            if( mManifestFile == null )
            {
System.out.println( "checkDigest("+ entryName+") error: no MANIFEST.MF" );
                return false;
            }

            // check for version 1.0
            if( !mManifestFile.checkAttribute( "", "Manifest-Version", "1.0") )
            {
System.out.println( "checkDigest("+ entryName+") error: Manifest-Version != 1.0" );
				if( !mManifestFile.checkAttribute( "", "Manifest-Version", "2.0") )
                {
System.out.println( "checkDigest("+ entryName+") error: Manifest-Version != 2.0" );
					return false;
                }
				else return true;
            }

            // The entry's SHA1-Digest comes from its own manifest section, whose name is the entry
            // path.
            String manifestEntryDigest = mManifestFile.getAttribute( entryName, "SHA1-Digest" );

            // only class files must have a manifest digest
            if( manifestEntryDigest == null )
            {
                // Non-class entries without a digest are accepted unchecked; class files must
                // carry one.
                if( entryName.endsWith( ".class" ) )
                {
System.out.println( "checkDigest("+ entryName+") error: no SHA1-Digest" );
                    return false;
                }
                else
                {
                    return true;
                }
            }

            String manifestDigest = mManifestFile.getDigest();
            String manifestSectionDigest = mManifestFile.getSectionDigest( entryName );

            String entryDigest = null;
            // Slots are tried in index order; a slot whose headers fail is skipped with a message,
            // so a later slot may still decide.
            for( int i = 0 ; i < mSignatureFiles.length ; i++ )
            {
                SignatureFile signatureFile = mSignatureFiles[i];
                if( signatureFile != null )
                {
					String firstAttributeName = signatureFile.getFirstAttributeName( "" );
                    if( firstAttributeName == null || !firstAttributeName.equals( "Signature-Version" ) )
                    {
System.out.println( "checkDigest("+ entryName+") error: Signature-Version not first attribute" );
                        continue;
                    }

					if( !signatureFile.checkAttribute( "", "Signature-Version", "1.0" ) )
                    {
System.out.println( "checkDigest("+ entryName+") error: bad Signature-Version" );
                        continue;
                    }

					if( !signatureFile.checkAttribute( "", "BDJ-Signature-Version", "1.0" ) )
                    {
System.out.println( "checkDigest("+ entryName+") error: bad BDJ-Signature-Version" );
                        continue;
                    }

					// Ties the .SF file to the whole manifest: the value must equal the Base64
					// SHA-1 of all manifest bytes.
					if( !signatureFile.checkAttribute( "", "SHA1-Digest-Manifest", manifestDigest ) )
                    {
System.out.println( "checkDigest("+ entryName+") error: SHA1-Digest-Manifest != " + manifestDigest );
                        continue;
                    }

                    // The .SF section for the entry must carry the digest of the manifest
                    // section's raw bytes, as computed by SectionReader.getDigest.
                    if( !signatureFile.checkAttribute( entryName, "SHA1-Digest", manifestSectionDigest ) )
                    {
System.out.println( "checkDigest("+ entryName+") error: SHA1-Digest != " + manifestSectionDigest );
                        continue;
                    }

                    // compute the digest only once
                    if( entryDigest == null )
                    {
                        entryDigest = computeBase64SHA1( bytes );
                    }

                    if( !entryDigest.equals( manifestEntryDigest ) )
                    {
System.out.println( "checkDigest("+ entryName+") error: " + entryDigest + " != " + manifestEntryDigest );
                        return false;
                    }

                    // The outcome is cached per SignatureFile, so only the first entry checked
                    // against a slot pays for the PKCS#7 and chain checks.
                    if( !signatureFile.checkSignatureBlock( mApplicationRootCertificate ) )
                    {
                        return false;
                    }

                    // if this is the first signature block found, it becomes the
                    // official app signature
                    if( mApplicationCertificates == null && i == 0 )
                    {
                        // Only slot 0 supplies the application certificates, and only the first
                        // success stores them; checkCredentials depends on this having happened.
                        mApplicationCertificates = signatureFile.getCertificates();
                    }

                    return true;
                }
            }

System.out.println( "checkDigest("+ entryName+") error: no signature found" );
            return false;
        }
    }


	/**
	 * For JARs held as byte arrays, the loader must feed META-INF entries here before getBytes is
	 * called for the same array object; unsigned apps skip this.
	 */
	public void addMetaInfFile(byte[] jarContents, String entryName, InputStream inputStream, int size)
    {	
        if( !mSignedApp )
            return;

		//
        // get the Signatures instance for the jarContents
        Signatures signatures = (Signatures) mSignatures.get( jarContents );

        // create the Signature instance for the jarContents
        if( signatures == null )
            mSignatures.put( jarContents, signatures = new Signatures() );

        // update the signatures
        signatures.addMetaInfFile( entryName, inputStream, size );
    }

    /**
     * Synchronized because the Signatures map and the cached signature state are shared. A failed
     * digest throws SecurityException, which is unchecked and passes the IOException catch;
     * directories return null for signed apps.
     */
    public synchronized byte[] getBytes(ZipFile zipFile, ZipEntry zipEntry)
    {
        try
        {
            byte[] bytes = XletClassLoader.readFully( zipFile.getInputStream( zipEntry ), (int) zipEntry.getSize() );
            if( mSignedApp )
            {
                // get the Signatures instance for the zipFile
                Signatures signatures = (Signatures) mSignatures.get( zipFile.getName() );

                // create the Signature instance for the zipFile
                if( signatures == null )
                    mSignatures.put( zipFile.getName(), signatures = new Signatures( zipFile ) );

                // Built from the whole zip on first use and keyed by file name, so the META-INF
                // files are read once per JAR.
                if( !zipEntry.isDirectory() )
                {
                    if( !signatures.checkDigest( bytes, zipEntry.getName() ) )
                        throw new SecurityException();
                }
                else
                    return null;
            }

            return bytes;
        }
        catch( IOException e )
        {
        }

        return null;
    }



	/**
	 * For signed apps, returns null when no META-INF files were registered for this array, or when
	 * the name ends in a separator.
	 */
	public synchronized byte[] getBytes(byte[] jarContents, String entryName, InputStream inputStream, int size)
    {
        try
        {
            byte[] bytes = XletClassLoader.readFully( inputStream, size );
            if( mSignedApp )
            {
                // get the Signatures instance for the jarContents
                Signatures signatures = (Signatures) mSignatures.get( jarContents );
                if (signatures == null)
                    return null;

                if (entryName.endsWith("/") || entryName.endsWith("\\"))
                    return null;

                if( !signatures.checkDigest( bytes, entryName ) )
                    throw new SecurityException();
            }

            return bytes;
        }
        catch( IOException e )
        {
        }

        return null;
    }

    /**
     * Signed apps read through getBytes, so the stream only ever holds checked bytes; unsigned
     * apps get the zip stream directly.
     */
    public InputStream getInputStream(ZipFile zipFile, ZipEntry zipEntry)
    {
        if( mSignedApp )
            return new ByteArrayInputStream( getBytes( zipFile, zipEntry ) );

        try
        {
            return zipFile.getInputStream( zipEntry );
        }
        catch( IOException e )
        {
        }

        return null;
    }

    /**
     * Signed apps get fully read and checked bytes; unsigned apps get the caller's stream back
     * unchanged.
     */
    public InputStream getInputStream(byte[] jarContents, String entryName, InputStream inputStream, int size)
    {
        return mSignedApp ? new ByteArrayInputStream( getBytes( jarContents, entryName, inputStream, size ) )
                          : inputStream;
    }

    /**
     * Answers only the persistent root, from the field read at construction; every other key gives
     * null.
     */
    public String getProperty(String key)
    {
		if( key.equals( "dvb.persistent.root" ) )
            return mPersistentRoot;
        else
        return null;
    }


	/**
	 * Parses the permission request XML in its constructor. Simple grant elements write flags
	 * straight into owner, while file lists inside a credential element are gathered and handed
	 * over only when checkCredentials accepts the signature.
	 */
	private static class PermHandler
        extends DefaultHandler
    {
        private Attributes mCurrentAttrs;
        private List mCurrentFiles;
        private StringBuffer mCharacters;
        private int mGrantorIdentifier;
        private String mExpirationDate;
        private String mSignature;
        private String mCertChainFileId;
        private int mActions;
        private final SonicSecurityManager owner;
        
        /**
         * Each copy writes big-endian and returns the byte count, so callers can advance the write
         * position with pos += copy(...).
         */
        private int copy(byte[] dest, int destPos, int value)
        {
            dest[destPos+0] = (byte) (value >> 24);
            dest[destPos+1] = (byte) (value >> 16);
            dest[destPos+2] = (byte) (value >>  8);
            dest[destPos+3] = (byte) (value >>  0);
            return 4;
        }

        private int copy(byte[] dest, int destPos, short value)
        {
            dest[destPos+0] = (byte) (value >> 8);
            dest[destPos+1] = (byte) (value >> 0);
            return 2;
        }

        private int copy(byte[] dest, int destPos, byte value)
        {
            dest[destPos+0] = (byte) (value >> 0);
            return 1;
        }

        private int copy(byte[] dest, int destPos, byte[] value)
        {
            int length = value.length;
            System.arraycopy( value, 0, dest, destPos, length );
            return length;
        }

        private String getAttr(Attributes attrs, String qName, String dft)
        {
            String value = attrs.getValue( qName );
            return value != null ? value : dft;
        }

        private boolean getBooleanAttr(Attributes attrs, String qName, String dft)
        {
            String value = attrs.getValue( qName );
            if( value == null )
                value = dft;
            return value.equals( "true" );
        }

        /**
         * Long.decode accepts "0x", "#", leading-zero octal or decimal; intValue keeps the low 32
         * bits, so "0xFFFFFFFF" becomes -1. Bad text throws NumberFormatException.
         */
        private int getHexAttr(Attributes attrs, String qName, String dft)
        {
            String value = attrs.getValue( qName );
            if( value == null )
                value = dft;
            return Long.decode( value ).intValue();
        }

        /**
         * Parser and I/O errors are printed and swallowed; grants applied before the error stay in
         * effect.
         */
        public PermHandler(SonicSecurityManager manager, InputStream is)
        {
            owner = manager;
            mCurrentAttrs = null;
            mCurrentFiles = new ArrayList();
            mCharacters = new StringBuffer();
            mGrantorIdentifier = 0;
            mExpirationDate = null;
            mSignature = null;
            mCertChainFileId = null;
            mActions = 0;

            try
            {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // do not resolve external entities; ignored where the parser lacks these features
                try
                {
                    factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                    factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
                }
                catch (Exception e)
                {
                }
                SAXParser parser = factory.newSAXParser();
                parser.parse( is, this );
            }
            catch (Exception e)
            {
System.out.println("PermHandler exception: " + e.getMessage());
e.printStackTrace();
            }
        }

        public void startElement(String uri, String localName, String qName, Attributes attrs)
            throws SAXException
        {
            // Clears the text buffer at every start tag, so an element's text is only what came
            // after the most recent start tag.
            mCharacters.delete( 0, mCharacters.length() + 1 );
            mCurrentAttrs = attrs;

            // A file naming another organisation or application aborts parsing at the root
            // element. appid is cast to a short to match mAID, for example "0x4001" against an AID
            // of 0x4001.
            if (qName.equals("n:permissionrequestfile"))
            {
                // the file of another organisation or application grants nothing
                if( owner.mOID != getHexAttr( attrs, "orgid", "0x00000000" ) || owner.mAID != (short) getHexAttr( attrs, "appid", "0x0000" ) )
                    throw new SAXException( "permission request file of another application" );
            }
            else if( qName.equals( "file" ) )
            {
                owner.mFile = getBooleanAttr( attrs, "value", "true" );
            }
            else if( qName.equals( "applifecyclecontrol" ) )
            {
                owner.mApplifecyclecontrol = getBooleanAttr( attrs, "value", "true" );
            }
            else if( qName.equals( "servicesel" ) )
            {
                owner.mServiceSel = getBooleanAttr( attrs, "value", "true" );
            }
            else if( qName.equals( "dripfeed" ) )
            {
                owner.mDripfeed = getBooleanAttr( attrs, "value", "true" );
            }
            else
            if( qName.equals( "persistentfilecredential" ) )
            {
                // Resets the credential's fields so values from an earlier credential element do
                // not carry over.
                mCurrentFiles.clear();
                mGrantorIdentifier = 0;
                mExpirationDate = "00/00/0000";
                mSignature = "";
                mCertChainFileId = "";
            }
            else if( qName.equals( "bd-vfs" ) )
            {
                owner.mBd_vfs = getBooleanAttr( attrs, "value", "true" );
            }
            else if( qName.equals( "bd-bindingunitarea" ) )
            {
                owner.mBd_bindingunitarea = getBooleanAttr( attrs, "value", "true" );
            }
            else if (qName.equals("network"))
            {
                // Clearing on each network start means only the hosts inside the last network
                // element stay granted.
                owner.mHosts.clear();
            }
            else if (qName.equals("host"))
            {
                // The action bits are held until the host end tag, where they go into the new
                // entry; a missing action attribute throws NullPointerException inside getActions.
                mActions = owner.getActions(attrs.getValue("action"));
            }
            else if( qName.equals( "bd-bindingunitareacredential" ) )
            {
                // The flag is set as soon as the element opens, before its signature is checked.
                owner.mBd_bindingunitareacredintial = true;
                mCurrentFiles.clear();
                mGrantorIdentifier = 0;
                mExpirationDate = "00/00/0000";
                mSignature = "";
                mCertChainFileId = "";
            }
            else if (qName.equals("userpreferences"))
            {
                // Each missing attribute defaults to "true", so a bare userpreferences element
                // grants both read and write.
                owner.mUserPreferencesRead  = getBooleanAttr( attrs, "read", "true");
                owner.mUserPreferencesWrite = getBooleanAttr( attrs, "write", "true");
            }
        }

        public void endElement(String uri, String localName, String qName)
            throws SAXException
        {
            if( qName.equals( "persistentfilecredential" ) )
            {
                // Usage byte 0 marks persistent-file credentials and 1 binding-unit credentials;
                // it is the first byte of the signed data, so a signature for one kind fails for
                // the other.
                if( checkCredentials( (byte)0 ) )
                    owner.mPersistentFiles.addAll( mCurrentFiles );
                mCurrentFiles.clear();
            }
            else if( qName.equals( "bd-bindingunitareacredential" ) )
            {
                if( checkCredentials( (byte)1 ) )
                    owner.mBUDAFiles.addAll( mCurrentFiles );
                mCurrentFiles.clear();
            }
            else if (qName.equals("grantoridentifier"))
            {
            // Reads the id from the attributes saved at the start tag, since endElement receives
            // none.
            mGrantorIdentifier = getHexAttr( mCurrentAttrs, "id", "0x00000000" );
            }
            else if (qName.equals("expirationdate"))
            {
                mExpirationDate = getAttr( mCurrentAttrs, "date", "00/00/0000" );
            }
            else if (qName.equals("host"))
            {
               // host text is "name", "name:port" or "name:min-max"
               int portMin  = HOST_PORT_NUM_MIN;
               // Host text parsing. "a.b:80" gives 80..80, "a.b:1000-2000" gives 1000..2000, and
               // "a.b" gives 0..65535. Text that does not parse, such as "a.b:x", keeps the
               // defaults through the outer catch.
               int portMax  = HOST_PORT_NUM_MAX;
               int portIndx = mCharacters.toString().indexOf(":");
               int rngeIndx = mCharacters.toString().indexOf("-", portIndx + 1);
               String hostName = portIndx == -1? mCharacters.toString(): mCharacters.toString().substring(0, portIndx);
               try {
                   if (rngeIndx == -1) {
                      if (portIndx != -1) portMin = portMax = Integer.parseInt(mCharacters.toString().substring(portIndx + 1));
                   }else{
                      try {
                          portMin = Integer.parseInt(mCharacters.toString().substring(portIndx + 1, rngeIndx));
                      } catch (NumberFormatException e) {
                      }
                      try {
                         portMax = Integer.parseInt(mCharacters.toString().substring(rngeIndx +1 ));
                      } catch (NumberFormatException e) {
                      }
                   }
                  } catch (NumberFormatException e) {
                  }
                // Added directly to owner's list, with no credential check, using the actions from
                // the start tag.
                owner.mHosts.add(new HostAccess(hostName, portMin, portMax, mActions));
			}
            else if (qName.equals("network"))
            {
            }
            else if( qName.equals( "filename" ) )
            {
                String filename = mCharacters.toString();
                // Read gives bit 1 and write gives 6 (WRITE|DELETE). For example read="true"
                // write="false" gives 1, and missing attributes give 7.
                int flags = (getBooleanAttr( mCurrentAttrs, "read", "true" ) ? 1 : 0) |
                            (getBooleanAttr( mCurrentAttrs, "write", "true" ) ? 6 : 0);
                mCurrentFiles.add( new FileAccess( filename, flags ) );
            }
            else
            if( qName.equals( "signature" ) )
            {
                mSignature = mCharacters.toString();
            }
            else
            if( qName.equals( "certchainfileid" ) )
            {
                mCertChainFileId = mCharacters.toString();
            }
        }

        public void characters(char[] buf, int offset, int len)
            throws SAXException
        {
            mCharacters.append( buf, offset, len );
        }

        /**
         * Rebuilds the byte string the grantor signed and checks it with the grantor certificate's
         * key. Any exception gives false, which includes a null application root certificate or
         * application certificate list.
         */
        private boolean checkCredentials(byte credential_usage)
        {
            try
            {
                // certchainfileid is Base64 DER for a sequence holding the issuer name and serial
                // number of the grantor certificate.
                DerInputStream dis = new DerInputStream( decodeBase64( mCertChainFileId ) );
                DerValue[] issuerAndSerialNumber = dis.getSequence( 2 );
                X500Principal issuer = new X500Principal( issuerAndSerialNumber[0].getDataBytes() );
                int serialNumber = issuerAndSerialNumber[1].getInteger();

                byte[] grantee_certificate_digest = computeSHA1( owner.mApplicationRootCertificate.getEncoded() );// app.discroot.crt

                // The grantor certificate must be among the certificates of the application's own
                // verified signature in slot 0.
                X509Certificate certificate = getCertificate( owner.mApplicationCertificates, issuer, serialNumber );
                if (certificate == null) {
System.out.println("checkCredentials - can't find certificate"); 
                    return false;
                }

                X509Certificate rootCertificate = getRoot( owner.mApplicationCertificates, certificate );
                if (rootCertificate == null)
                {
System.out.println("checkCredentials - can't find root certificate"); 
                    return false;
                }
                // The grantor digest is the SHA-1 of the chain root, and its hex form becomes each
                // file's digest, which is the directory name used by the map methods.
                byte[] grantor_certificate_digest = computeSHA1( rootCertificate.getEncoded() );

                String mGrantorCertificateDigest = toHex(grantor_certificate_digest);

                // The date is padded with spaces or cut to exactly 10 ASCII bytes; the default
                // "00/00/0000" already has 10.
                byte[] expiration_date = new StringBuffer().append( mExpirationDate ).append( "          " ).toString().substring( 0, 10 ).getBytes( "US-ASCII" );

                // usage + OID + AID + grantee digest + grantor id + grantor digest + expiration date
                int len = 1 + 4 + 2 + 20 + 4 + 20 + 10;
                // Fixed part is 1+4+2+20+4+20+10 = 61 bytes. Each file then adds its read and
                // write flags as "true" (4) or "false" (5) bytes, a 2-byte length and its path.
                // Example: one file "1/a" with read only adds 4+5+2+3 = 14, for 75 bytes in all.
                int currentFilesSize = mCurrentFiles.size();
                for( int i = 0 ; i < currentFilesSize ; i++ )
                {
                    FileAccess fileAccess = (FileAccess) mCurrentFiles.get( i );
                    byte[] filepath = fileAccess.filename.getBytes( "US-ASCII" );
                    len += ((fileAccess.flags & 1) == 0 ? 5 : 4) + // "false" or "true"
                           ((fileAccess.flags & 2) == 0 ? 5 : 4) + // "false" or "true"
                           2 + filepath.length;

                    ((FileAccess) mCurrentFiles.get( i )).digest = mGrantorCertificateDigest;
                }

                // Sized exactly from the first pass, so the second pass must write the same fields
                // in the same order.
                byte[] concatenation = new byte[len];
                byte[] truebytes = "true".getBytes( "US-ASCII" );
                byte[] falsebytes = "false".getBytes( "US-ASCII" );

                //credential_usage: 0/1
                int pos = 0;
                // Layout: usage, OID, AID, grantee digest, grantor id, grantor digest, expiration
                // date, then each file's read flag, write flag, path length and path bytes.
                pos += copy( concatenation, pos, credential_usage );
                pos += copy( concatenation, pos, owner.mOID );
                pos += copy( concatenation, pos, owner.mAID );//OID+AID
                pos += copy( concatenation, pos, grantee_certificate_digest );
                pos += copy( concatenation, pos, mGrantorIdentifier );
                pos += copy( concatenation, pos, grantor_certificate_digest );
                pos += copy( concatenation, pos, expiration_date );

                for( int i = 0 ; i < currentFilesSize ; i++ )
                {
                    FileAccess fileAccess = (FileAccess) mCurrentFiles.get( i );
                    byte[] filepath = fileAccess.filename.getBytes( "US-ASCII" );
                    pos += copy( concatenation, pos, (fileAccess.flags & 1) == 0 ? falsebytes : truebytes );
                    pos += copy( concatenation, pos, (fileAccess.flags & 2) == 0 ? falsebytes : truebytes );
                    pos += copy( concatenation, pos, (short) filepath.length );
                    pos += copy( concatenation, pos, filepath );
                }

                Signature signature = Signature.getInstance( "SHA1withRSA" );
                signature.initVerify( certificate.getPublicKey() );
                signature.update( concatenation );

                // The signature text is Base64 and is decoded before verification; a false result
                // keeps the gathered files out of owner's lists.
                return signature.verify( decodeBase64( mSignature ) );
            }
            catch( Exception e )
            {
System.out.println("checkCredentials - exception: " + e.getMessage()); 
            }

            return false;
        }
    }

}
