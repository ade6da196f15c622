/*
 * Stand-in for the native host's application manager: keeps app handle -> (XletContextImpl,
 * initial class), starts the xlet of a handle (the Java half of the native
 * XletContextImpl.runXlet0), keeps the app state the xlet reports through its XletContext,
 * and serves the app cache of the disc JARs. lifecycle.c calls it through JNI.
 */
package bdjhost;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.tv.xlet.Xlet;

import com.syrafen.bluray.application.AppAttributesImpl;
import com.syrafen.bluray.application.profile;
import com.syrafen.bluray.ti.selection.TitleContextImpl;
import com.syrafen.dvb.application.AppProxyImpl;
import com.syrafen.java.lang.XletClassLoader;
import com.syrafen.javax.tv.xlet.XletContextImpl;

import org.dvb.application.AppAttributes;
import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;

public final class Xlets {

	public static final int LOADED = 0, STARTED = 1, PAUSED = 2, DESTROYED = 3;

	private static final class App {
		XletContextImpl context;
		String initialClass;
		Xlet xlet;
		int state = LOADED;
		boolean resumeRequested;
	}

	private static final Map<Long, App> apps = new HashMap<Long, App>();
	private static long nextHandle = 1;

	private Xlets() {
	}

	/** Gives the xlet of a context and initial class its app handle, for XletContextImpl.runXlet. */
	public static synchronized long register(XletContextImpl context, String initialClass) {
		App a = new App();
		a.context = context;
		a.initialClass = initialClass;
		long handle = nextHandle++;
		apps.put(handle, a);
		return handle;
	}

	/**
	 * runXlet0: on the "Xlet" thread, loads the initial class through the thread's context class
	 * loader (inherited from the thread that called runXlet) and calls initXlet, then startXlet.
	 */
	public static void run(long handle) throws Exception {
		App a;
		synchronized (Xlets.class) {
			a = apps.get(handle);
		}
		try {
			Class<?> c = Class.forName(a.initialClass, true, Thread.currentThread().getContextClassLoader());
			a.xlet = (Xlet) c.getConstructor().newInstance();
			a.xlet.initXlet(a.context);
			a.xlet.startXlet();
		} catch (Exception e) {
			setState(a.context, DESTROYED);
			throw e;
		}
		synchronized (Xlets.class) {
			if (a.state == LOADED)
				a.state = STARTED;
		}
	}

	public static void notifyDestroyed(XletContextImpl context) {
		setState(context, DESTROYED);
	}

	public static void notifyPaused(XletContextImpl context) {
		setState(context, PAUSED);
	}

	public static synchronized void resumeRequest(XletContextImpl context) {
		App a = find(context);
		if (a != null)
			a.resumeRequested = true;
	}

	public static synchronized int state(XletContextImpl context) {
		App a = find(context);
		return a == null ? -1 : a.state;
	}

	public static synchronized boolean resumeRequested(XletContextImpl context) {
		App a = find(context);
		return a != null && a.resumeRequested;
	}

	private static synchronized void setState(XletContextImpl context, int state) {
		App a = find(context);
		if (a != null)
			a.state = state;
	}

	private static App find(XletContextImpl context) {
		for (App a : apps.values())
			if (a.context == context)
				return a;
		return null;
	}

	/**
	 * XletClassLoaderProxy.searchAppCache: the app cache holds the disc's JARs,
	 * <disc>/BDMV/JAR/nnnnn.jar; a name that is the path of one gives its bytes, anything else null.
	 */
	public static byte[] searchAppCache(String name) {
		File jar = new File(name).getAbsoluteFile();
		if (Disc.root == null || !jar.getParentFile().equals(new File(Disc.root, "BDMV" + File.separator + "JAR").getAbsoluteFile()))
			return null;
		try {
			return Files.readAllBytes(jar.toPath());
		} catch (IOException e) {
			// a missing or unreadable JAR is not in the cache
			return null;
		}
	}

	private static File jarFile(Disc.Title t) {
		return new File(Disc.root, "BDMV" + File.separator + "JAR" + File.separator + t.jar + ".jar");
	}

	/**
	 * The host's start of a title's xlet, in the host's order: the organisation's storage folder, the AppsDatabase entry, the
	 * XletClassLoader of the title's JAR as context class loader, the XletContextImpl with its
	 * AppProxyImpl and the current title context, then XletContextImpl.runXlet(handle). It runs on
	 * a short-lived thread of its own, so the calling thread keeps its context class loader (and
	 * with it the platform's security checks); the "Xlet" thread inherits the loader from it.
	 */
	public static XletContextImpl start(final Disc.Title t) throws Exception {
		final XletContextImpl[] result = new XletContextImpl[1];
		final Exception[] failure = new Exception[1];
		Thread launcher = new Thread("XletLauncher") {
			public void run() {
				try {
					result[0] = launch(t);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		launcher.start();
		launcher.join();
		if (failure[0] != null)
			throw failure[0];
		return result[0];
	}

	private static XletContextImpl launch(Disc.Title t) throws Exception {
		// Reflection is made ready before the loader becomes the context loader: from then on this
		// thread's permission checks are the xlet's.
		Method setLoader = accessible(XletContextImpl.class.getDeclaredMethod("setContextClassLoader", ClassLoader.class));
		Method runXlet = accessible(XletContextImpl.class.getDeclaredMethod("runXlet", long.class));
		Method setXletContext = accessible(TitleContextImpl.class.getDeclaredMethod("setXletContext",
				javax.tv.xlet.XletContext.class));
		Field appProxy = accessible(XletContextImpl.class.getDeclaredField("mAppProxy"));
		Field titleCtx = accessible(XletContextImpl.class.getDeclaredField("mTitleContext"));

		// The host keeps a persistent storage folder for each organisation.
		new File(System.getProperty("dvb.persistent.root"), Integer.toHexString(t.orgId)).mkdirs();
		// DVB-J (1), AUTOSTART (1), title bound (3), visible (3); the disc description gives no icon
		// and no base locator.
		AppsDatabase.getAppsDatabase().setAppAttributes(new AppAttributes[] {
				new AppAttributesImpl((byte) 1, (byte) 1, new AppID(t.orgId, t.appId), new profile[0], (byte) 100,
						(byte) 3, (byte) 3, new String[][] { { "eng", t.name } }, null, null, new String[0][]) });
		TitleContextImpl titleContext = Titles.current();
		XletClassLoader loader = new XletClassLoader(jarFile(t), t.orgId, t.appId, t.initialClass, null);

		setLoader.invoke(null, loader);
		XletContextImpl context = new XletContextImpl(new String[0]);
		appProxy.set(context, new AppProxyImpl(t.orgId, t.appId));
		titleCtx.set(context, titleContext);
		setXletContext.invoke(titleContext, context);
		runXlet.invoke(null, register(context, t.initialClass));
		return context;
	}

	private static <T extends java.lang.reflect.AccessibleObject> T accessible(T member) {
		member.setAccessible(true);
		return member;
	}
}
