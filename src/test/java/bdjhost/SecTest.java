/*
 * Tests the host's security manager, storage, DSM-CC and disc services for an unsigned xlet and
 * for signed disc xlets. The static setup starts the host with a one-title disc and keeps the
 * unsigned xlet's reports until it says started. It then makes two RSA key pairs with self-signed
 * certificates and writes the root one to the disc. Finally it builds the shared granted loader
 * from a JAR signed under that root. Most tests either read a startup report by index or run
 * permission checks through as, which makes the thread act as a given loader's xlet. loader,
 * credential, cert and sign together build each signed JAR, its permission request file and its
 * credentials.
 */
package bdjhost;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilePermission;
import java.net.SocketPermission;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Permission;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.jalbevio.bluray.online.EnablePermission;
import com.syrafen.java.lang.SonicSecurityManager;
import com.syrafen.java.lang.XletClassLoader;

import org.bluray.net.BDLocator;
import org.bluray.ti.DiscManager;
import org.dvb.dsmcc.DSMCCStreamEvent;
import org.dvb.dsmcc.ServiceDomain;
import org.dvb.dsmcc.StreamEvent;
import org.dvb.dsmcc.UnknownEventException;
import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;
import org.dvb.user.Facility;
import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceManager;
import org.dvb.user.UserPreferencePermission;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

/**
 * Security, storage, DSM-CC and disc status: the unsigned SecXlet started by the host, and signed
 * disc JARs (signed here as a disc is: MANIFEST.MF, SIG-BD00.SF, SIG-BD00.RSA, the disc root
 * certificate in BDMV/CERTIFICATE) loaded by XletClassLoaders of their own, as whose xlet the test
 * thread then acts.
 */
class SecTest {

	/**
	 * Every signed loader is made for OID and AID, and each request file and credential names them
	 * as the grantee; OID matches the title's org, while AID differs from the title's app id 2a.
	 */
	static final int OID = 0x7fff0001, AID = 0x4001;
	/**
	 * The reports come in the order the unsigned xlet sends them, so each test's index depends on
	 * that order.
	 */
	static final List<Object> startup = new ArrayList<Object>();
	/**
	 * key signs the disc root certificate and every signed JAR; grantorKey belongs to the other
	 * organisation and signs its certificate and its genuine credentials.
	 */
	static KeyPair key, grantorKey;
	static X509Certificate root, grantor;
	/**
	 * Paths expected by the checks are built under this persistent storage root.
	 */
	static String nvs;
	/**
	 * Loader of the signed 00002 JAR; several tests share it, so none of them may change its JAR.
	 */
	static XletClassLoader granted;

	static Host host;

	@BeforeAll
	static void start() throws Exception {
		// One disc id and one title, whose jar 00001 runs SecXlet unsigned for org 7fff0001, app
		// 2a.
		host = HostFixture.start("disc id=0000000000000000000000000000ABCD\n"
				+ "title num=1 type=3 jar=00001 class=SecXlet org=7fff0001 app=2a playlists=1\n", "SecXlet");
		// A null report fails the whole setup through assertNotRaised instead of looping on.
		for (Object e; !"started".equals(e = HostFixture.next());)
			startup.add(assertNotRaised(e));
		nvs = System.getProperty("dvb.persistent.root");
		key = keys();
		grantorKey = keys();
		// The grantor's serial 2 is the one credential writes into each certchainfileid.
		root = cert("SecRoot", key, 1);
		grantor = cert("SecGrantor", grantorKey, 2);
		// Written before any signed loader is made; a JAR signed under a different self-signed
		// root is refused.
		File crt = new File(HostFixture.disc, "BDMV/CERTIFICATE/app.discroot.crt");
		crt.getParentFile().mkdirs();
		Files.write(crt.toPath(), root.getEncoded());
		// Credentials: shared.dat signed by the grantor, forged.dat signed with the root key
		// instead, b.dat a binding unit area credential; grantor goes into the JAR's certificate
		// chain after root.
		granted = loader("00002", "<file value=\"true\"/><bd-bindingunitarea value=\"true\"/>"
				+ "<userpreferences read=\"true\" write=\"false\"/>"
				+ "<network><host action=\"connect\">localhost:80</host><host action=\"connect\">*.my-host.invalid:80</host></network>"
				+ credential("12345678/1/shared.dat", grantorKey.getPrivate(), 0)
				+ credential("12345678/1/forged.dat", key.getPrivate(), 0)
				+ credential("12345678/b.dat", grantorKey.getPrivate(), 1), Map.of(), key, root, grantor);
	}

	/**
	 * Returns e unchanged so setup can store it.
	 */
	static Object assertNotRaised(Object e) {
		assertNotNull(e, "the xlet stopped reporting");
		return e;
	}

	@Test
	void unsignedXletMeetsTheUnsignedRules() {
		// persistent file, socket, user preference, persistent root property: refused; selection: granted
		assertEquals("refused refused refused refused granted", startup.get(0));
	}

	@Test
	void storageManagerReportsThePersistentAreasSizes() {
		// The first value must equal the persistent root's total disk space; the second must be
		// positive and not exceed the first.
		long[] s = (long[]) startup.get(1);
		assertEquals(new File(nvs).getTotalSpace(), s[0]);
		assertTrue(s[1] > 0 && s[1] <= s[0]);
	}

	@Test
	void serviceDomainMountsTheTitlesJarAndALoadedDsmccObjectReadsFromIt() {
		assertEquals("cafebabe", startup.get(2));
		assertEquals("DSMCCException", startup.get(3), "a JAR that is not in the app cache");
	}

	@Test
	void discManagerGivesTheDescribedDiscAndTheHostsEventsReachTheListenerWithItsLoader() throws Exception {
		assertEquals("0000000000000000000000000000ABCD", startup.get(4));
		// After the eject event the disc manager has no current disc until the next insert.
		host.command("eject");
		assertEquals("DiscEjectedEvent true", HostFixture.next());
		assertNull(DiscManager.getDiscManager().getCurrentDisc());
		// the disc is the one expected (none named): the running xlet stays
		host.command("insert");
		assertEquals("DiscInsertedEvent true", HostFixture.next());
		assertEquals("0000000000000000000000000000ABCD", DiscManager.getDiscManager().getCurrentDisc().getId());
		// Nothing else is queued after the insert event.
		assertNull(HostFixture.events.poll());
	}

	@Test
	void xletHasTranslucentDvbImagesJdkFirstUseWorkAndItsChecksInItsKeyListener() throws Exception {
		assertEquals("80123456", startup.get(5));
		// Date.toString prints in the default time zone, so the expected text is built the same
		// way here.
		assertEquals(new Date(0).toString(), startup.get(6));
		// Matches the localhost:80 connect grant in the granted JAR's request file.
		assertNotNull(as(granted, () -> new java.net.URL("http://localhost:80/").openConnection()));
		// The key goes to the unsigned xlet, whose listener checks inside the callback and reports
		// the refusal.
		HostFixture.host.command("key " + java.awt.event.KeyEvent.VK_F1);
		assertEquals("key refused", HostFixture.next());
	}

	@Test
	void signedJarLoadsAndItsPermissionRequestFileGrantsOrRefuses() throws Exception {
		// The class is defined by the signed loader itself, so checks run as this loader are the
		// signed xlet's.
		assertSame(granted, granted.loadClass("SecXlet").getClassLoader());
		// own is the xlet's folder, org then app in hex, under the persistent root; buda is its
		// org folder in the binding unit area.
		String own = nvs + "/7fff0001/4001/f", buda = System.getProperty("bluray.bindingunit.root") + "/7fff0001/f";
		String vfs = System.getProperty("bluray.vfs.root");
		assertEquals("granted refused granted granted refused granted refused refused granted refused refused",
				as(granted, () -> checks(new FilePermission(own, "write"),
						new FilePermission(nvs + "/12345678/1/x", "write"), new FilePermission(buda, "write"),
						new UserPreferencePermission("read"), new UserPreferencePermission("write"),
						new SocketPermission("127.0.0.1:80", "connect"), new SocketPermission("localhost:81", "connect"),
						new SocketPermission("127.0.0.2:80", "connect"),
						new FilePermission(vfs + "/BDMV/JAR/00002.jar", "read"), new FilePermission(vfs + "/disc.txt", "read"),
						new FilePermission(vfs + "/BDMV/JAR/00002.jar", "write"))));
		// another org's folder named with the own app id, a path climbing out of the own folder, a
		// parent of a binding unit area credential's file, a run-time "*"
		String budaRoot = System.getProperty("bluray.bindingunit.root");
		// b.dat is granted by its binding unit area credential, but its parent folder is not; the
		// other three are refused.
		assertEquals("refused refused granted refused refused", as(granted, () -> checks(new FilePermission(nvs + "/12345678/4001/x", "write"),
				new FilePermission(own + "/../../../12345678/1/x", "write"), new FilePermission(budaRoot + "/12345678/b.dat", "write"),
				new FilePermission(budaRoot + "/12345678", "write"), new RuntimePermission(new String("*")))));
		// a permission request file naming another organisation grants nothing
		XletClassLoader other = new XletClassLoader(new File(HostFixture.disc, "BDMV/JAR/00002.jar"), 0x12345678, AID, "SecXlet", null);
		assertEquals("refused", as(other, () -> checks(new FilePermission(own, "write"))));

		// The request file refuses file and preference access and lists no hosts, so each of the
		// four checks is refused.
		XletClassLoader refusing = loader("00003", "<file value=\"false\"/><userpreferences read=\"false\" write=\"false\"/>",
				Map.of(), key, root);
		assertEquals("refused refused refused refused", as(refusing, () -> checks(new FilePermission(own, "write"),
				new FilePermission(buda, "write"), new UserPreferencePermission("read"),
				new SocketPermission("127.0.0.1:80", "connect"))));
	}

	@Test
	void signedJarIsRefusedForAnAlteredEntryAnUnlistedClassOrAnotherRoot() throws Exception {
		// go.evt is overwritten with one byte after signing, so its manifest digest no longer
		// matches.
		assertThrows(SecurityException.class, () -> loader("00004", "", Map.of("go.evt", new byte[1]), key, root));
		// Extra.class is in the JAR but in neither the manifest nor the signature file.
		assertThrows(SecurityException.class, () -> loader("00005", "", Map.of("Extra.class", new byte[1]), key, root));
		KeyPair other = keys();
		// Properly signed, but chained to a certificate other than the disc root.
		assertThrows(SecurityException.class, () -> loader("00006", "", Map.of(), other, cert("Other", other, 1)));
	}

	@Test
	void fileAttributesKeepTheirPermissionsAndBindTheChecks() throws Exception {
		File f = new File(nvs, "7fff0001/4001/save.dat");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[1]);
		as(granted, () -> {
			FileAttributes a = FileAttributes.getFileAttributes(f);
			// A newly written file in the xlet's own folder gives the application write access.
			assertTrue(a.getPermissions().hasWriteApplicationAccessRight());
			// The arguments are world read/write, organisation read/write, application read/write;
			// application read alone makes the owner's write refused.
			a.setPermissions(new FileAccessPermissions(true, false, false, false, true, false));
			FileAttributes.setFileAttributes(a, f);
			assertEquals("granted refused", checks(new FilePermission(f.getPath(), "read"), new FilePermission(f.getPath(), "write")));
			a.setPermissions(new FileAccessPermissions(false, false, false, false, true, true));
			FileAttributes.setFileAttributes(a, f);
			FileAccessPermissions p = FileAttributes.getFileAttributes(f).getPermissions();
			assertTrue(p.hasReadApplicationAccessRight() && p.hasWriteApplicationAccessRight());
			// World read with organisation and application read and write; the read-back keeps
			// world write off.
			a.setPermissions(new FileAccessPermissions(true, false, false, true, true, true));
			FileAttributes.setFileAttributes(a, f);
			p = FileAttributes.getFileAttributes(f).getPermissions();
			assertTrue(p.hasReadWorldAccessRight() && !p.hasWriteWorldAccessRight() && p.hasWriteOrganisationAccessRight());
			return null;
		});
		// the attributes of a file the caller may not read are refused as the file is
		File pre = new File(nvs, "7fff0001/2a/pre.dat");
		pre.getParentFile().mkdirs();
		Files.write(pre.toPath(), new byte[1]);
		// Folder 2a holds pre.dat and belongs to the unsigned xlet's app, which its startup report
		// shows is refused persistent files.
		XletClassLoader unsigned = new XletClassLoader(new File(HostFixture.disc, "BDMV/JAR/00001.jar"), OID, 0x2a, "SecXlet", null);
		assertThrows(SecurityException.class, () -> as(unsigned, () -> FileAttributes.getFileAttributes(pre)));
	}

	@Test
	void persistentNamesMapToTheirRootAndOnlyAVerifiedCredentialGrantsAnotherOrgsFile() throws Exception {
		// A persistent path maps to a name under the hex SHA-1 of the certificate its file is
		// bound to.
		SonicSecurityManager sm = (SonicSecurityManager) granted.getSecurityManager();
		assertEquals(sha1(root) + "/7fff0001/4001/save.dat", sm.mapPersistentFileName(nvs + "/7fff0001/4001/save.dat"));
		// shared.dat maps under the grantor's hash because its credential verifies against the
		// grantor certificate; forged.dat falls back to the root's hash.
		assertEquals(sha1(grantor) + "/12345678/1/shared.dat", sm.mapPersistentFileName(nvs + "/12345678/1/shared.dat"));
		assertEquals(sha1(root) + "/12345678/1/forged.dat", sm.mapPersistentFileName(nvs + "/12345678/1/forged.dat"));
		// Only the verified credential grants write; forged.dat's signature was made with the root
		// key.
		assertEquals("granted refused", as(granted, () -> checks(new FilePermission(nvs + "/12345678/1/shared.dat", "write"),
				new FilePermission(nvs + "/12345678/1/forged.dat", "write"))));
	}

	@Test
	void streamEventSubscriberGetsTheHostsPlaylistMark() throws Exception {
		// got receives go events; wrong would catch any stop event delivered despite the failed
		// subscribe.
		BlockingQueue<StreamEvent> got = new LinkedBlockingQueue<StreamEvent>(), wrong = new LinkedBlockingQueue<StreamEvent>();
		// subscribe answers the event id, which go.evt gives as 7.
		assertEquals(7, (int) as(granted, () -> {
			ServiceDomain sd = new ServiceDomain();
			sd.attach(new BDLocator("bd://JAR:00002"));
			DSMCCStreamEvent se = new DSMCCStreamEvent(sd.getMountPoint().getPath(), "go.evt");
			// go.evt defines only go, so subscribing to stop throws.
			assertThrows(UnknownEventException.class, () -> se.subscribe("stop", wrong::add));
			return se.subscribe("go", got::add);
		}));
		// the attached domain's entry, without isAttached first
		java.net.URL url = as(granted, () -> ServiceDomain.getURL(new BDLocator("bd://JAR:00002/go.evt")));
		// The stream reads go.evt's own text.
		assertTrue(new String(url.openStream().readAllBytes(), "US-ASCII").startsWith("streamevent"));
		// go.evt ties go to mark 3 with data 0a0b: mark 4 sends nothing, mark 3 delivers one event
		// whose data is bytes 10 and 11.
		Titles.current().sendPlaylistMarkEvent(4);
		Titles.current().sendPlaylistMarkEvent(3);
		StreamEvent e = got.poll();
		assertEquals("go", e.getEventName());
		assertArrayEquals(new byte[] { 10, 11 }, e.getEventData());
		assertNull(got.poll());
		assertNull(wrong.poll());
	}

	@Test
	void restrictedUserPreferenceIsRefusedBeforeItsStoredValuesReachTheReader() throws Exception {
		// A value is stored first, so a refused read would visibly fill p if the check came too
		// late.
		GeneralPreference name = new GeneralPreference("User Name");
		name.add("Ann");
		UserPreferenceManager.getInstance().write(name);
		GeneralPreference p = new GeneralPreference("User Name");
		// Its request file refuses reading user preferences.
		XletClassLoader refusing = loader("00007", "<userpreferences read=\"false\" write=\"false\"/>", Map.of(), key, root);
		assertThrows(SecurityException.class, () -> as(refusing, () -> {
			UserPreferenceManager.getInstance().read(p, new Facility("User Name", new String[] { "Ann" }));
			return null;
		}));
		// p stayed empty, so the refusal came before any stored value was copied in.
		assertFalse(p.hasValue());
	}

	@Test
	void onlineTitleEnableStaysRefused() {
		EnablePermission p = new EnablePermission(1);
		// Even the permission's own nonce does not enable it.
		assertFalse(p.setPermission(p.getNonce()));
		assertFalse(p.checkPermission());
	}

	/** Runs c with l as the thread's context loader: the checks are then those of l's xlet. */
	static <T> T as(ClassLoader l, Callable<T> c) throws Exception {
		// The previous loader is restored in finally, so a failing call cannot leave later tests
		// running as l.
		ClassLoader saved = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(l);
		try {
			return c.call();
		} finally {
			Thread.currentThread().setContextClassLoader(saved);
		}
	}

	/**
	 * Checks each permission in order against the installed security manager and joins granted or
	 * refused with single spaces. substring(1) drops the leading space, so at least one permission
	 * must be given.
	 */
	static String checks(Permission... ps) {
		StringBuilder r = new StringBuilder();
		for (Permission p : ps) {
			try {
				System.getSecurityManager().checkPermission(p);
				r.append(" granted");
			} catch (SecurityException e) {
				r.append(" refused");
			}
		}
		return r.substring(1);
	}

	/**
	 * Writes BDMV/JAR/name.jar holding SecXlet.class, bluray.SecXlet.perm with the permissions
	 * given and go.evt (a stream event object), signed with k and certs; then the entries of
	 * altered are put in unsigned. Answers the loader of that JAR's signed xlet.
	 */
	static XletClassLoader loader(String name, String perms, Map<String, byte[]> altered, KeyPair k,
			X509Certificate... certs) throws Exception {
		// LinkedHashMap keeps insertion order, so the manifest, signature file and JAR list
		// entries in the same order; only SecXlet.class is copied from the unsigned JAR.
		Map<String, byte[]> signed = new LinkedHashMap<String, byte[]>();
		try (ZipFile fixture = new ZipFile(new File(HostFixture.disc, "BDMV/JAR/00001.jar"))) {
			signed.put("SecXlet.class", fixture.getInputStream(fixture.getEntry("SecXlet.class")).readAllBytes());
		}
		// The request file always names org 0x7fff0001 and app 0x4001; perms is inserted as given.
		signed.put("bluray.SecXlet.perm", ("<n:permissionrequestfile orgid=\"0x7fff0001\" appid=\"0x4001\">" + perms
				+ "</n:permissionrequestfile>").getBytes("UTF-8"));
		// Defines event go with id 7 on playlist mark 3, carrying data 0a0b.
		signed.put("go.evt", "streamevent\ntrigger name=go id=7 marks=3:0a0b\n".getBytes("US-ASCII"));
		StringBuilder mf = new StringBuilder("Manifest-Version: 1.0\r\n\r\n"), sf = new StringBuilder();
		for (Map.Entry<String, byte[]> e : signed.entrySet()) {
			// The manifest section digests the entry bytes; the .SF line digests that exact
			// section text, CRLFs included, so both come from one string.
			String section = "Name: " + e.getKey() + "\r\nSHA1-Digest: " + b64sha1(e.getValue()) + "\r\n\r\n";
			mf.append(section);
			sf.append("Name: " + e.getKey() + "\r\nSHA1-Digest: " + b64sha1(section.getBytes("US-ASCII")) + "\r\n\r\n");
		}
		byte[] manifest = mf.toString().getBytes("US-ASCII");
		// The header also digests the whole manifest; these .SF bytes are what the RSA block
		// signs.
		byte[] sig = ("Signature-Version: 1.0\r\nBDJ-Signature-Version: 1.0\r\nSHA1-Digest-Manifest: " + b64sha1(manifest)
				+ "\r\n\r\n" + sf).getBytes("US-ASCII");
		AlgorithmId sha1 = AlgorithmId.get("SHA1");
		// The signer is named by issuer and serial of certs[0], so certs[0] must be the
		// certificate of k.
		SignerInfo signer = new SignerInfo(new X500Name(certs[0].getIssuerX500Principal().getEncoded()),
				certs[0].getSerialNumber(), sha1, AlgorithmId.get("RSA"), sign(k.getPrivate(), sig));
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		// Detached signed data: the content info holds no content, since the signed bytes are the
		// .SF; every given certificate is included.
		new PKCS7(new AlgorithmId[] { sha1 }, new ContentInfo(ContentInfo.DATA_OID, null), certs,
				new SignerInfo[] { signer }).encodeSignedData(block);
		Map<String, byte[]> all = new LinkedHashMap<String, byte[]>();
		all.put("META-INF/MANIFEST.MF", manifest);
		all.put("META-INF/SIG-BD00.SF", sig);
		all.put("META-INF/SIG-BD00.RSA", block.toByteArray());
		all.putAll(signed);
		// altered goes in last, replacing same-named signed entries or adding unlisted ones after
		// signing.
		all.putAll(altered);
		// Overwrites any earlier JAR of that name in the disc folder.
		File jar = new File(HostFixture.disc, "BDMV/JAR/" + name + ".jar");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar.toPath()))) {
			for (Map.Entry<String, byte[]> e : all.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue());
			}
		}
		// The loader is always for OID and AID, whatever the request file grants.
		return new XletClassLoader(jar, OID, AID, "SecXlet", null);
	}

	/** A persistent file (usage 0) or binding unit area (1) credential of the grantor (id 0x12345678) for file, signed with signer. */
	static String credential(String file, PrivateKey signer, int usage) throws Exception {
		// Signed fields in order: usage byte, grantee org and app, root certificate SHA-1, grantor
		// id, grantor certificate SHA-1, date and flag text, file name length, file name.
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(blob);
		d.writeByte(usage);
		d.writeInt(OID);
		d.writeShort(AID);
		d.write(MessageDigest.getInstance("SHA-1").digest(root.getEncoded()));
		d.writeInt(0x12345678);
		d.write(MessageDigest.getInstance("SHA-1").digest(grantor.getEncoded()));
		// writeBytes keeps only each char's low byte; the text repeats the expiration date and the
		// read and write flags given in the XML.
		d.writeBytes("01/01/2030truetrue");
		// A char count, equal to the byte count only for ASCII names.
		d.writeShort(file.length());
		d.writeBytes(file);
		// A DER sequence of the grantor's issuer name and serial 2, identifying the grantor
		// certificate.
		DerOutputStream id = new DerOutputStream(), seq = new DerOutputStream();
		id.write(grantor.getIssuerX500Principal().getEncoded());
		id.putInteger(2);
		seq.write(DerValue.tag_Sequence, id);
		Base64.Encoder b64 = Base64.getEncoder();
		String tag = usage == 0 ? "persistentfilecredential" : "bd-bindingunitareacredential";
		return "<" + tag + "><grantoridentifier id=\"0x12345678\"/><expirationdate date=\"01/01/2030\"/>"
				+ "<filename read=\"true\" write=\"true\">" + file + "</filename><signature>"
				+ b64.encodeToString(sign(signer, blob.toByteArray())) + "</signature><certchainfileid>"
				+ b64.encodeToString(seq.toByteArray()) + "</certchainfileid></" + tag + ">";
	}

	static KeyPair keys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	/** A self-signed SHA1withRSA certificate. */
	static X509Certificate cert(String cn, KeyPair k, int serial) throws Exception {
		X509CertInfo info = new X509CertInfo();
		X500Name name = new X500Name("CN=" + cn);
		info.set(X509CertInfo.VERSION, new CertificateVersion(CertificateVersion.V3));
		info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber(serial));
		info.set(X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId(AlgorithmId.get("SHA1withRSA")));
		info.set(X509CertInfo.SUBJECT, name);
		info.set(X509CertInfo.ISSUER, name);
		info.set(X509CertInfo.KEY, new CertificateX509Key(k.getPublic()));
		// Valid from now for one day (86400000 ms).
		info.set(X509CertInfo.VALIDITY, new CertificateValidity(new Date(), new Date(System.currentTimeMillis() + 86400000L)));
		X509CertImpl c = new X509CertImpl(info);
		// Self-signed: subject and issuer are the same name, and k signs it.
		c.sign(k.getPrivate(), "SHA1withRSA");
		return c;
	}

	static byte[] sign(PrivateKey k, byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(k);
		s.update(data);
		return s.sign();
	}

	static String b64sha1(byte[] b) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(b));
	}

	static String sha1(X509Certificate c) throws Exception {
		// Lowercase hex SHA-1 of the encoded certificate, the prefix mapPersistentFileName puts
		// before each mapped name.
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(c.getEncoded()));
	}
}
