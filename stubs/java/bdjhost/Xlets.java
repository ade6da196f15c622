/*
 * Stand-in for the native host's application manager: keeps app handle -> (XletContextImpl,
 * initial class), starts the xlet of a handle (the Java half of the native
 * XletContextImpl.runXlet0), answers the lifecycle requests the xlet makes through its
 * XletContext, ends the running xlet on a title change or quit, and serves the app cache of the
 * disc JARs. lifecycle.c calls it through JNI.
 */
package bdjhost;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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
import org.dvb.event.EventManager;

public final class Xlets {

	public static final int LOADED = 0, STARTED = 1, PAUSED = 2, DESTROYED = 3;

	private static final class App {
		XletContextImpl context;
		String initialClass;
		Xlet xlet;
		/** The thread group of the xlet's "Xlet" thread. */
		ThreadGroup group;
		int state = LOADED;
	}

	private static final Map<Long, App> apps = new HashMap<Long, App>();
	private static long nextHandle = 1;
	/** The running xlet (one at a time), or null. */
	private static App current;
	/** The application manager's own thread: title changes and the xlets' lifecycle requests, in turn. */
	private static final ExecutorService manager = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "HostAppManager");
		t.setDaemon(true);
		return t;
	});

	private Xlets() {
	}

	/** Gives the xlet of a context and initial class its app handle, for XletContextImpl.runXlet. */
	public static synchronized long register(XletContextImpl context, String initialClass) {
		App a = new App();
		a.context = context;
		a.initialClass = initialClass;
		long handle = nextHandle++;
		apps.put(handle, a);
		current = a;
		return handle;
	}

	/** The running xlet's context, or null. */
	public static synchronized XletContextImpl current() {
		return current == null ? null : current.context;
	}

	/** Makes the running xlet's loader the thread's context loader, as XletClassLoader.setLoader. */
	static synchronized ClassLoader setLoader() {
		return current == null || current.xlet == null ? null : XletClassLoader.setLoader(current.xlet);
	}

	/** Runs a task on the application manager's thread; what it throws is printed. */
	static Future<?> submit(Callable<?> task) {
		return manager.submit(() -> {
			try {
				return task.call();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		});
	}

	/**
	 * runXlet0: on the "Xlet" thread, loads the initial class through the thread's context class
	 * loader (inherited from the thread that called runXlet) and calls initXlet, then startXlet
	 * unless the xlet destroyed itself in initXlet.
	 */
	public static void run(long handle) throws Exception {
		App a;
		synchronized (Xlets.class) {
			a = apps.get(handle);
		}
		a.group = Thread.currentThread().getThreadGroup();
		try {
			Class<?> c = Class.forName(a.initialClass, true, Thread.currentThread().getContextClassLoader());
			a.xlet = (Xlet) c.getConstructor().newInstance();
			a.xlet.initXlet(a.context);
			if (a.state != DESTROYED)
				a.xlet.startXlet();
		} catch (Throwable e) {
			setState(a.context, DESTROYED);
			throw e;
		}
		synchronized (Xlets.class) {
			if (a.state == LOADED)
				a.state = STARTED;
			Xlets.class.notifyAll();
		}
	}

	/** The xlet destroyed itself: the host ends it, without destroyXlet. */
	public static void notifyDestroyed(XletContextImpl context) {
		final App a;
		synchronized (Xlets.class) {
			a = find(context);
			if (a == null || a.state == DESTROYED)
				return;
			a.state = DESTROYED;
		}
		submit(() -> end(a, false));
	}

	public static void notifyPaused(XletContextImpl context) {
		setState(context, PAUSED);
	}

	/**
	 * A paused xlet asks to be resumed: the host calls its startXlet again, on a thread of the
	 * xlet's thread group, and waits for it.
	 */
	public static void resumeRequest(XletContextImpl context) {
		final App a;
		synchronized (Xlets.class) {
			a = find(context);
		}
		submit(() -> {
			if (a != null && a.state == PAUSED) {
				Thread t = new Thread(a.group, () -> {
					XletClassLoader.setLoader(a.xlet);
					try {
						a.xlet.startXlet();
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				t.setDaemon(false);
				t.start();
				t.join();
				setState(context, STARTED);
			}
			return null;
		});
	}

	/** Ends the running xlet, as on a title change. */
	static Object endCurrent() throws Exception {
		return end(current, false);
	}

	/**
	 * Ends the xlet if it is the running one: destroyXlet(true) unless it is destroyed already, its
	 * IXC bindings dropped and its user event registrations removed, the host shutting down when it
	 * quits, then the xlet's other threads stopped.
	 */
	static Object end(App a, boolean quit) throws Exception {
		boolean destroy = false;
		synchronized (Xlets.class) {
			if (a != null && a == current) {
				current = null;
				apps.values().remove(a);
				destroy = a.state != DESTROYED;
				a.state = DESTROYED;
			} else {
				a = null;
			}
		}
		if (destroy) {
			ClassLoader saved = XletClassLoader.setLoader(a.xlet);
			try {
				a.xlet.destroyXlet(true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				XletClassLoader.restoreLoader(saved);
			}
		}
		if (a != null) {
			Host.call(null, XletContextImpl.class, "unbindAllIxcRegistryEntries",
					new Class[] { XletContextImpl.class }, a.context);
			EventManager.getInstance().removeAll(a.context.getClassLoader());
		}
		// from here on no class file can be read: the platform classes the ending needs are loaded
		if (quit)
			shuttingDown();
		if (a != null)
			Host.call(null, XletContextImpl.class, "shutdown", new Class[0]);
		return null;
	}

	/** quit: the running xlet destroyed, and the host shutting down from then on. */
	static void quit() throws Exception {
		submit(() -> end(current, true)).get();
	}

	/** Makes SonicSecurityManagerProxy.checkForShutdown answer true (lifecycle.c). */
	private static native void shuttingDown();

	private static synchronized void setState(XletContextImpl context, int state) {
		App a = find(context);
		if (a != null)
			a.state = state;
		Xlets.class.notifyAll();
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
	 * Returns once the xlet's startXlet has returned.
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
		// the xlet's threads are user threads, which dispose ends
		launcher.setDaemon(false);
		launcher.start();
		launcher.join();
		if (failure[0] != null)
			throw failure[0];
		synchronized (Xlets.class) {
			while (find(result[0]).state == LOADED)
				Xlets.class.wait();
		}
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
