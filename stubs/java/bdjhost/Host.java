/*
 * Stand-in for the native emulator program (the host) that this Java half runs in:
 * loads libbdjhost, sets the properties the host sets, creates BDJEmulator, brings up
 * the HAVi screen, starts the first title's xlet from a disc folder and then reads
 * typed commands from standard input: what comes from outside the player (the remote, the
 * drive, the disc's navigation data, the decoder) and quit.
 * The host reaches the platform's private callbacks through JNI; here, reflection.
 */
package bdjhost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.util.Date;

import com.syrafen.blurayemulator.BDJEmulator;
import com.syrafen.bluray.ti.selection.TitleContextImpl;

import org.bluray.ti.DiscManager;
import org.havi.ui.HScreen;

public final class Host {

	public final BDJEmulator emulator;

	private Host() {
		emulator = new BDJEmulator();
	}

	/** Does the host's part up to a running xlet of the disc's first title. */
	public static Host start(File disc, File data) throws Exception {
		System.loadLibrary("bdjhost");
		setRoot("dvb.persistent.root", new File(data, "persistent"));
		setRoot("bluray.bindingunit.root", new File(data, "BUDA"));
		System.setProperty("bluray.profile.1", "YES");
		System.setProperty("bluray.profile.2", "NO");
		loadDisc(disc);
		// The security manager's first check needs this class; loading it under that check recurses.
		Class.forName("com.syrafen.java.lang.XletClassLoader");
		firstUse();
		Host host = new Host();
		HScreen.getDefaultHScreen();
		startFirstTitle();
		return host;
	}

	/**
	 * The JDK work done lazily on first use that the emulator's VM had ready (the time zone and its
	 * names, the socket and HTTP URL connection classes): on an xlet's thread its security manager
	 * would refuse it.
	 */
	private static void firstUse() throws Exception {
		new Date().toString();
		try {
			new Socket("localhost", 1).close();
		} catch (IOException e) {
		}
		try {
			new URL("http://localhost:1/").openConnection().connect();
		} catch (IOException e) {
		}
	}

	private static void setRoot(String property, File dir) throws Exception {
		dir.mkdirs();
		System.setProperty(property, dir.getCanonicalPath());
	}

	private static void loadDisc(File disc) throws Exception {
		Disc.load(disc);
		System.setProperty("bluray.vfs.root", disc.getCanonicalPath());
	}

	/** Selects the first title listed on the disc, which starts its xlet. */
	private static void startFirstTitle() throws Exception {
		Titles.select(Disc.titles.keySet().iterator().next());
	}

	/** One typed command; false on quit. */
	public boolean command(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		try {
			return command(w);
		} catch (NumberFormatException | IndexOutOfBoundsException | FileNotFoundException e) {
			System.out.println("host: bad command: " + line + " (" + e + ")");
			return true;
		} catch (Throwable e) {
			// a native host clears what a callback threw, and reads on
			System.out.println("host: " + line + ": " + (e instanceof InvocationTargetException ? e.getCause() : e));
			return true;
		}
	}

	private boolean command(String[] w) throws Exception {
		TitleContextImpl tc = Titles.current();
		DiscManager dm = DiscManager.getDiscManager();
		if (w[0].equals("key")) {
			int code = Integer.parseInt(w[1]);
			emulator.remoteKeyPressed(code);
			emulator.remoteKeyReleased(code);
		} else if (w[0].equals("resolution")) {
			call(emulator, "SwitchResolution", new Class[] { int.class, int.class },
					Integer.parseInt(w[1]), Integer.parseInt(w[2]));
		} else if (w[0].equals("title")) {
			Titles.select(Integer.parseInt(w[1]));
		} else if (w[0].equals("eject")) {
			call(tc, "MediaRemoved", new Class[0]);
			Disc.id = "";
			call(dm, "notifyDiscEjectedEvent", new Class[0]);
		} else if (w[0].equals("insert")) {
			loadDisc(w.length > 1 ? new File(w[1]) : Disc.root);
			// a disc the application expects keeps it running; another starts afresh
			if (!(Boolean) call(dm, "checkExpectedDiscID", new Class[] { String.class }, Disc.id))
				startFirstTitle();
			call(dm, "notifyDiscInsertedEvent", new Class[0]);
		} else if (w[0].equals("angle")) {
			tc.sendAngleChangeEvent(Integer.parseInt(w[1]));
		} else if (w[0].equals("uomask")) {
			call(tc, "notifyUOMaskedEvent", new Class[] { int.class }, Integer.parseInt(w[1]));
		} else if (w[0].equals("uomasktable")) {
			call(tc, "notifyUOMaskTableChangedEvent", new Class[0]);
		} else if (w[0].equals("subtitles")) {
			call(tc, "notifySubtitleAvailableEvent", new Class[] { int.class }, Integer.parseInt(w[1]));
		} else if (w[0].equals("unavailable")) {
			tc.sendResourceUnavailableEvent();
		} else if (w[0].equals("starved")) {
			tc.sendDataStarvedEvent();
		} else if (w[0].equals("closesound")) {
			// buffer id in the high 16 bits, sound id in the low 16 bits
			call(tc, "notifyCloseSoundEvent", new Class[] { int.class }, Integer.decode(w[1]));
		} else if (w[0].equals("quit")) {
			quit();
			return false;
		} else if (w[0].length() > 0) {
			System.out.println("host: unknown command: " + String.join(" ", w));
		}
		return true;
	}

	/** Destroys the running xlet, marks the host shutting down, then dispose(). */
	public void quit() throws Exception {
		Xlets.quit();
		emulator.dispose();
	}

	static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
		return call(target, target.getClass(), name, types, args);
	}

	static Object call(Object target, Class<?> cls, String name, Class<?>[] types, Object... args)
			throws Exception {
		Method m = cls.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(target, args);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: Host DISC_FOLDER [DATA_FOLDER]");
			System.exit(2);
		}
		try {
			Host host = start(new File(args[0]), new File(args.length > 1 ? args[1] : "bdj-data"));
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null && host.command(line))
				;
			if (line == null)
				host.quit();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}
}
