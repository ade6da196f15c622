/*
 * startXlet adds its results to HostFixture.events in a fixed order. They are one line of
 * permission checks, the persistent area's sizes as one long array, and the hex of the class
 * file's first int or an exception's class name. Then come the disc id, the hex of a translucent
 * pixel, a date's text or the exception it threw, and "started". Disc status events and F1 presses
 * arrive later through the two listener methods and add their own entries.
 */
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FilePermission;
import java.net.SocketPermission;
import java.security.Permission;
import java.util.Date;
import java.util.PropertyPermission;

import javax.tv.service.selection.SelectPermission;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.storage.DataAreaInfo;
import org.bluray.storage.StorageManager;
import org.bluray.ti.DiscManager;
import org.bluray.ti.DiscStatusEvent;
import org.bluray.ti.DiscStatusListener;
import org.dvb.dsmcc.DSMCCObject;
import org.dvb.dsmcc.ServiceDomain;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.dvb.ui.DVBBufferedImage;
import org.dvb.user.UserPreferencePermission;

import bdjhost.HostFixture;

/**
 * An unsigned xlet: reports the checks it meets, the persistent area's sizes, the first bytes of a
 * file it loads through DSM-CC from its mounted JAR, the current disc, a translucent DVB pixel, a
 * date's text, then the disc status events and whether its key listener may read a property.
 */
public class SecXlet implements Xlet, DiscStatusListener, UserEventListener {
	/**
	 * Asks the installed security manager directly, so one must be installed. A SecurityException
	 * becomes "refused".
	 */
	static String check(Permission p) {
		try {
			System.getSecurityManager().checkPermission(p);
			return "granted";
		} catch (SecurityException e) {
			return "refused";
		}
	}

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		// A file path in the persistent data area beside the disc directory.
		String nvs = HostFixture.disc.getParent() + "/data/persistent/7fff0001/2a/f";
		// The five results are joined with spaces into one event, in the order they are checked
		// here.
		HostFixture.events.add(check(new FilePermission(nvs, "read")) + " "
				+ check(new SocketPermission("127.0.0.1:80", "connect")) + " "
				+ check(new UserPreferencePermission("read")) + " "
				+ check(new PropertyPermission("dvb.persistent.root", "read")) + " "
				+ check(new SelectPermission("bd://1", "own")));
		DataAreaInfo area = StorageManager.getInstance().getPersistentDataAreaInfo();
		// Total and free space are reported together as one array event.
		HostFixture.events.add(new long[] { area.getTotalSpace(), area.getFreeSpace() });
		try {
			ServiceDomain sd = new ServiceDomain();
			sd.attach(new BDLocator("bd://JAR:00001"));
			// The file is named relative to the mount point of JAR 00001 attached above.
			DSMCCObject o = new DSMCCObject(sd.getMountPoint(), "SecXlet.class");
			o.synchronousLoad();
			DataInputStream in = new DataInputStream(new FileInputStream(o));
			// The file's first four bytes, read as one int and shown in hex.
			HostFixture.events.add(Integer.toHexString(in.readInt()));
			in.close();
			// Comes after the read, so any exception it throws is reported after the hex value.
			new ServiceDomain().attach(new BDLocator("bd://JAR:00009"));
		} catch (Exception e) {
			HostFixture.events.add(e.getClass().getSimpleName());
		}
		HostFixture.events.add(DiscManager.getDiscManager().getCurrentDisc().getId());
		DiscManager.getDiscManager().addDiscStatusEventListener(this);
		DVBBufferedImage image = new DVBBufferedImage(1, 1);
		// The alpha byte 0x80 makes the pixel translucent, and the hex read back shows what the
		// image kept.
		image.setRGB(0, 0, 0x80123456);
		HostFixture.events.add(Integer.toHexString(image.getRGB(0, 0)));
		try {
			// Wrapped because the date's text may throw SecurityException here.
			HostFixture.events.add(new Date(0).toString());
		} catch (SecurityException e) {
			HostFixture.events.add(e.toString());
		}
		UserEventRepository keys = new UserEventRepository("keys");
		keys.addKey(KeyEvent.VK_F1);
		EventManager.getInstance().addUserEventListener(this, keys);
		HostFixture.events.add("started");
	}

	public void receiveDiscStatusEvent(DiscStatusEvent e) {
		// Also reports whether the callback thread's context class loader is the xlet's own
		// loader.
		HostFixture.events.add(e.getClass().getSimpleName() + " "
				+ (Thread.currentThread().getContextClassLoader() == getClass().getClassLoader()));
	}

	public void userEventReceived(UserEvent e) {
		// Only presses are answered, with the property's value or "key refused".
		if (e.getType() == KeyEvent.KEY_PRESSED) {
			try {
				HostFixture.events.add("key " + System.getProperty("dvb.persistent.root"));
			} catch (SecurityException x) {
				HostFixture.events.add("key refused");
			}
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}
