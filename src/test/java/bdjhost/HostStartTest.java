/*
 * Starts the host on a one-title disc whose jar holds StartXlet, reads that xlet's reports in the
 * order it sent them, and then drives the host with text commands. A failed insert has to leave
 * the loaded disc and its VFS root in place. After quit, opening a file must be refused, and no
 * live non-daemon thread other than the test's own may remain.
 */
package bdjhost;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileInputStream;

import org.bluray.ti.DiscManager;
import org.junit.jupiter.api.Test;

class HostStartTest {

	@Test
	void hostStartsTheFirstTitlesXletAndDisposeEndsUserThreads() throws Exception {
		Host host = HostFixture.start("disc id=ABCDEF\n"
				+ "title num=1 type=3 jar=00001 class=StartXlet org=7fff0001 app=2a playlists=1\n"
				+ "playitem playlist=1 components=1:-1:0x1B:\n", "StartXlet");
		// Each next() call takes exactly one report, so these assertions follow the xlet's report
		// order. A missing report comes back as null after ten seconds and fails here.
		assertArrayEquals(new String[] { "" }, (String[]) HostFixture.next());
		assertEquals("2a", HostFixture.next());
		assertEquals("7fff0001", HostFixture.next());
		assertEquals("com.syrafen.java.lang.XletClassLoader", HostFixture.next());
		assertEquals("started", HostFixture.next());

		host.command("insert /nonexistent"); // no disc there: the loaded one stays
		assertEquals("ABCDEF", DiscManager.getDiscManager().getCurrentDisc().getId());
		assertEquals(HostFixture.disc.getCanonicalPath(), System.getProperty("bluray.vfs.root"));
		host.command("quit");
		// the host is shutting down: no file is opened any more
		assertThrows(SecurityException.class, () -> new FileInputStream("pom.xml"));
		for (Thread t : Thread.getAllStackTraces().keySet())
			assertFalse(t.isAlive() && !t.isDaemon() && t != Thread.currentThread(), t.getName());
	}
}
