/*
 * Stand-in for the native host's disc navigation: reads the disc description file
 * (disc.txt at the top of a disc folder) that tells what the host would read from
 * the disc. The natives of libbdjhost answer from it through JNI.
 */
package bdjhost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

import javax.tv.service.navigation.ServiceComponent;

public final class Disc {

	public static class Title {
		public int num, type = 3, orgId, appId;
		public String jar, initialClass, name = "";
		public int[] playlists = new int[0];
		public boolean autoStart;
	}

	public static File root;
	public static String id = "";
	public static final Map<Integer, Title> titles = new LinkedHashMap<Integer, Title>();
	/** playlist id -> play items in order; an item is its component specs "stream:subpath:coding:lang" */
	public static final Map<Integer, List<String[]>> playItems = new HashMap<Integer, List<String[]>>();
	/** playlist id -> its marks, an id and a media time in seconds each */
	public static final Map<Integer, List<Double>> marks = new HashMap<Integer, List<Double>>();

	private Disc() {
	}

	public static void load(File discRoot) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(new File(discRoot, "disc.txt")));
		root = discRoot;
		id = "";
		titles.clear();
		playItems.clear();
		marks.clear();
		try {
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] words = line.split("\\s+");
				Map<String, String> v = new HashMap<String, String>();
				for (int i = 1; i < words.length; i++) {
					int eq = words[i].indexOf('=');
					v.put(words[i].substring(0, eq), words[i].substring(eq + 1));
				}
				if (words[0].equals("disc")) {
					id = v.containsKey("id") ? v.get("id") : "";
				} else if (words[0].equals("title")) {
					Title t = new Title();
					t.num = Integer.parseInt(v.get("num"));
					if (v.containsKey("type"))
						t.type = Integer.parseInt(v.get("type"));
					t.jar = v.get("jar");
					t.initialClass = v.get("class");
					if (v.containsKey("name"))
						t.name = v.get("name");
					if (v.containsKey("org"))
						t.orgId = (int) Long.parseLong(v.get("org"), 16);
					if (v.containsKey("app"))
						t.appId = Integer.parseInt(v.get("app"), 16);
					t.autoStart = "yes".equals(v.get("autostart"));
					if (v.containsKey("playlists")) {
						String[] p = v.get("playlists").split(",");
						t.playlists = new int[p.length];
						for (int i = 0; i < p.length; i++)
							t.playlists[i] = Integer.parseInt(p[i]);
					}
					titles.put(t.num, t);
				} else if (words[0].equals("playitem")) {
					int pl = Integer.parseInt(v.get("playlist"));
					if (!playItems.containsKey(pl))
						playItems.put(pl, new ArrayList<String[]>());
					String c = v.get("components");
					playItems.get(pl).add(c == null ? new String[0] : c.split(","));
				} else if (words[0].equals("mark")) {
					int pl = Integer.parseInt(v.get("playlist"));
					if (!marks.containsKey(pl))
						marks.put(pl, new ArrayList<Double>());
					marks.get(pl).add(Double.valueOf(v.get("id")));
					marks.get(pl).add(Double.valueOf(v.get("time")));
				} else {
					throw new IOException("disc.txt: unknown line: " + line);
				}
			}
		} finally {
			in.close();
		}
	}

	public static Title title(int num) {
		return titles.get(num);
	}

	/** Title type 0..3, or -1 when the disc has no such title. */
	public static int serviceType(int num) {
		Title t = titles.get(num);
		return t == null ? -1 : t.type;
	}

	public static String[] accessiblePlayLists(int num) {
		Title t = titles.get(num);
		if (t == null)
			return null;
		String[] r = new String[t.playlists.length];
		for (int i = 0; i < r.length; i++)
			r[i] = Integer.toString(t.playlists[i]);
		return r;
	}

	public static boolean autoStart(int num) {
		Title t = titles.get(num);
		return t != null && t.autoStart;
	}

	public static int numPlayItems(int playList) {
		List<String[]> items = playItems.get(playList);
		return items == null ? 0 : items.size();
	}

	/** The marks of a playlist: id, time pairs. */
	public static double[] marks(int playList) {
		List<Double> m = marks.get(playList);
		double[] r = new double[m == null ? 0 : m.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = m.get(i);
		return r;
	}

	/** The streams of one play item, built as the host builds them (TitleComponentImpl). */
	public static ServiceComponent[] components(int playList, int item) throws Exception {
		List<String[]> items = playItems.get(playList);
		if (items == null || item < 0 || item >= items.size())
			return null;
		String[] specs = items.get(item);
		Constructor<?> c = Class.forName("com.syrafen.bluray.ti.TitleComponentImpl")
				.getDeclaredConstructor(int.class, int.class, int.class, String.class);
		c.setAccessible(true);
		ServiceComponent[] r = new ServiceComponent[specs.length];
		for (int i = 0; i < specs.length; i++) {
			String[] f = specs[i].split(":", -1);
			r[i] = (ServiceComponent) c.newInstance(Integer.parseInt(f[0]), Integer.parseInt(f[1]),
					Integer.decode(f[2]), f.length > 3 ? f[3] : "");
		}
		return r;
	}
}
