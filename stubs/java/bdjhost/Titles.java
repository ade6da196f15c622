/*
 * Stand-in for the native host's title selection (a title chosen on the remote or typed at the
 * host, or the native selectTitle of TitleContextImpl, stubs/native/title.c): on the application
 * manager's thread, a title change ends the running xlet and the old title context, makes the
 * new title's context, sets PSR 4 and 6, starts the title's xlet and its auto-start playlist, and
 * reports the selection through selectTitleComplete().
 */
package bdjhost;

import com.syrafen.bluray.service.ServiceContextFactoryImpl;
import com.syrafen.bluray.ti.selection.TitleContextImpl;
import com.syrafen.java.lang.XletClassLoader;
import com.syrafen.javax.tv.xlet.XletContextImpl;

import javax.tv.service.selection.ServiceContextFactory;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.bluray.system.RegisterAccess;

public final class Titles {

	private Titles() {
	}

	/** The current title context (the host makes one with each title change). */
	public static TitleContextImpl current() {
		return (TitleContextImpl) ((ServiceContextFactoryImpl) ServiceContextFactory.getInstance()).getCurrentServiceContext();
	}

	/** Selects title {@code title} (its first accessible playlist becomes current) and waits until it is done. */
	public static void select(int title) throws Exception {
		try {
			Xlets.submit(() -> change(title, -1, true)).get();
		} catch (ExecutionException e) {
			throw (Exception) e.getCause();
		}
	}

	/**
	 * The native selectTitle: the selection is made on the host's thread; the caller goes on. It is
	 * dropped if the xlet that asked for it has ended by then.
	 */
	public static Future<?> selectTitle(int title, int playList, boolean appRestart) {
		XletContextImpl asker = Xlets.current();
		return Xlets.submit(() -> asker == Xlets.current() ? change(title, playList, appRestart) : null);
	}

	private static Object change(int num, int playList, boolean appRestart) throws Exception {
		Disc.Title t = Disc.title(num);
		if (t == null) {
			System.out.println("host: title " + num + " is not on the disc");
			return null;
		}
		if (playList == -1 && t.playlists.length > 0)
			playList = t.playlists[0];
		ServiceContextFactoryImpl scf = (ServiceContextFactoryImpl) ServiceContextFactory.getInstance();
		TitleContextImpl tc = (TitleContextImpl) scf.getCurrentServiceContext();
		RegisterAccess psr = RegisterAccess.getInstance();
		boolean change = tc == null || appRestart || psr.getPSR(4) != num;
		if (change) {
			Xlets.endCurrent();
			if (tc != null)
				Host.call(tc, "shutdown", new Class[0]);
			tc = (TitleContextImpl) scf.createCurrentServiceContext();
		}
		psr.setPSR(4, num);
		psr.setPSR(6, playList);
		if (change) {
			// BD-J titles (2, 3) have an xlet; HDMV titles (0, 1) none
			if (t.type >= 2)
				Xlets.start(t);
			if (t.autoStart && t.playlists.length > 0)
				tc.addAutostartPlaylistPlayer(t.playlists[0]);
		}
		// the listeners of the selection are called with the running xlet's rights
		Method complete = TitleContextImpl.class.getDeclaredMethod("selectTitleComplete");
		complete.setAccessible(true);
		ClassLoader saved = Xlets.setLoader();
		try {
			complete.invoke(tc);
		} finally {
			XletClassLoader.restoreLoader(saved);
		}
		return null;
	}
}
