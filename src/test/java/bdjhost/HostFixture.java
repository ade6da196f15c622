package bdjhost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

/**
 * Starts the host once per JVM on a disc folder made in a temporary folder: disc.txt as given,
 * and BDMV/JAR/00001.jar built from the xlet sources of src/test/xlets (compiled against the
 * platform, kept off the class path so the xlet's loader loads them). Xlets report through
 * {@link #events}.
 */
public final class HostFixture {

	public static final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	public static Host host;
	public static File disc;

	private HostFixture() {
	}

	/**
	 * Only the first call builds a disc and starts a host; later calls, from any test class in the
	 * JVM, get that host and their arguments are ignored.
	 */
	public static synchronized Host start(String discTxt, String... xlets) throws Exception {
		if (host != null)
			return host;
		File tmp = Files.createTempDirectory("bdj").toFile();
		disc = new File(tmp, "disc");
		File jarDir = new File(disc, "BDMV/JAR");
		jarDir.mkdirs();
		Files.write(new File(disc, "disc.txt").toPath(), discTxt.getBytes("UTF-8"));
		writeJar(new File(jarDir, "00001.jar"), compile(new File(tmp, "classes"), xlets));
		host = Host.start(disc, new File(tmp, "data"));
		return host;
	}

	/** Compiles src/test/xlets/NAME.java for each name; answers the class files' folder. */
	public static File compile(File out, String... names) throws IOException {
		out.mkdirs();
		List<String> args = new ArrayList<String>();
		args.add("-nowarn");
		args.add("-cp");
		// The test class path lets the xlet sources resolve the platform classes; the output
		// folder itself stays off the class path.
		args.add(System.getProperty("java.class.path"));
		args.add("-d");
		args.add(out.getPath());
		for (String n : names)
			args.add("src/test/xlets/" + n + ".java");
		// A non-zero result means the sources did not compile; with null streams the compiler's
		// messages go to the standard streams.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0)
			throw new IOException("xlet sources do not compile");
		return out;
	}

	public static void writeJar(File jar, File classes) throws IOException {
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		try {
			add(out, classes, "");
		} finally {
			out.close();
		}
	}

	private static void add(JarOutputStream out, File dir, String prefix) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				// Entry names are the paths below the classes folder joined with '/', so package
				// folders become the jar's folders.
				add(out, f, prefix + f.getName() + "/");
			} else {
				out.putNextEntry(new JarEntry(prefix + f.getName()));
				Files.copy(f.toPath(), out);
				out.closeEntry();
			}
		}
	}

	/** The next event an xlet reported, waiting up to 10 s; null if none came. */
	public static Object next() throws InterruptedException {
		return events.poll(10, TimeUnit.SECONDS);
	}

	/** Waits until the host's application manager has done what it was asked before. */
	public static void settled() throws Exception {
		// A no-op queued behind the earlier requests; get() blocks until it has run.
		Xlets.submit(() -> null).get();
	}

	/** What the xlets reported until the application manager is done. */
	public static List<Object> reported() throws Exception {
		settled();
		List<Object> got = new ArrayList<Object>();
		// Takes only what is queued now; reports that come later stay for the next call.
		events.drainTo(got);
		return got;
	}
}
