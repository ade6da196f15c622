import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FilePermission;
import java.net.SocketPermission;
import java.security.Permission;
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
import org.dvb.user.UserPreferencePermission;

import bdjhost.HostFixture;

/**
 * An unsigned xlet: reports the checks it meets, the persistent area's sizes, the first bytes of a
 * file it loads through DSM-CC from its mounted JAR, the current disc and the disc status events.
 */
public class SecXlet implements Xlet, DiscStatusListener {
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
		String nvs = HostFixture.disc.getParent() + "/data/persistent/7fff0001/2a/f";
		HostFixture.events.add(check(new FilePermission(nvs, "read")) + " "
				+ check(new SocketPermission("127.0.0.1:80", "connect")) + " "
				+ check(new UserPreferencePermission("read")) + " "
				+ check(new PropertyPermission("dvb.persistent.root", "read")) + " "
				+ check(new SelectPermission("bd://1", "own")));
		DataAreaInfo area = StorageManager.getInstance().getPersistentDataAreaInfo();
		HostFixture.events.add(new long[] { area.getTotalSpace(), area.getFreeSpace() });
		try {
			ServiceDomain sd = new ServiceDomain();
			sd.attach(new BDLocator("bd://JAR:00001"));
			DSMCCObject o = new DSMCCObject(sd.getMountPoint(), "SecXlet.class");
			o.synchronousLoad();
			DataInputStream in = new DataInputStream(new FileInputStream(o));
			HostFixture.events.add(Integer.toHexString(in.readInt()));
			in.close();
			new ServiceDomain().attach(new BDLocator("bd://JAR:00009"));
		} catch (Exception e) {
			HostFixture.events.add(e.getClass().getSimpleName());
		}
		HostFixture.events.add(DiscManager.getDiscManager().getCurrentDisc().getId());
		DiscManager.getDiscManager().addDiscStatusEventListener(this);
		HostFixture.events.add("started");
	}

	public void receiveDiscStatusEvent(DiscStatusEvent e) {
		HostFixture.events.add(e.getClass().getSimpleName() + " "
				+ (Thread.currentThread().getContextClassLoader() == getClass().getClassLoader()));
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}
