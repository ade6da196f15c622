import java.rmi.Remote;

import javax.tv.service.SIManager;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.navigation.ServiceTypeFilter;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleComponent;
import org.bluray.ti.TitleType;
import org.bluray.ti.selection.TitleContext;
import org.dvb.io.ixc.IxcRegistry;

import bdjhost.HostFixture;

/**
 * Reports its start and destroy with its app id and binds an IXC object. As app 1, lists the
 * disc's BD-J titles by type, reports the first one's playlists, play items and components, then
 * starts the second title in its own title context, twice. Reports every event of that context
 * with its rights, the title then current and its number of content handlers. As app 3 it
 * destroys itself in initXlet; as app 4 its startXlet throws an Error.
 */
public class TitleXlet implements Xlet, ServiceContextListener {
	private XletContext context;
	private TitleContext titleContext;

	public void initXlet(XletContext context) {
		this.context = context;
		// App 3 destroys itself before it is started, so it never reports "start 3".
		if (context.getXletProperty("dvb.app.id").equals("3"))
			context.notifyDestroyed();
	}

	public void startXlet() {
		try {
			String app = (String) context.getXletProperty("dvb.app.id");
			HostFixture.events.add("start " + app);
			if (app.equals("4"))
				throw new NoClassDefFoundError("Missing");
			// Bound as "t". It appears as /56789abc/ plus the app id plus /t until the xlet is
			// destroyed.
			IxcRegistry.bind(context, "t", new Remote() {
			});
			titleContext = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(context);
			titleContext.addListener(this);
			// Only app 1 lists titles and selects.
			if (!app.equals("1"))
				return;
			SIManager si = SIManager.createInstance();
			ServiceList menus = si.filterServices(new ServiceTypeFilter(TitleType.BDJ_INTERACTIVE));
			ServiceList movies = si.filterServices(new ServiceTypeFilter(TitleType.BDJ_MOVIE));
			Title first = (Title) menus.getService(0);
			Title second = (Title) movies.getService(0);
			HostFixture.events.add(menus.size() + " " + first.getName() + " " + first.hasAutoPlayList() + ", "
					+ movies.size() + " " + second.getName() + " " + second.hasAutoPlayList());
			StringBuilder b = new StringBuilder();
			PlayList[] playLists = first.getPlayLists();
			for (int i = 0; i < playLists.length; i++) {
				// Each playlist gives its file name, then one bracket per item with its
				// components. An example is "00002: [1 MPEG2_VIDEO VIDEO ;]". The trailing space
				// is trimmed.
				b.append(playLists[i].getFileName()).append(':');
				PlayItem[] items = playLists[i].getPlayItems();
				for (int j = 0; j < items.length; j++) {
					b.append(" [");
					ServiceComponent[] cs = items[j].getComponents();
					for (int k = 0; k < cs.length; k++) {
						TitleComponent c = (TitleComponent) cs[k];
						b.append(c.getStreamNumber() + " " + c.getCodingType() + " " + c.getStreamType() + " "
								+ c.getAssociatedLanguage() + ";");
					}
					b.append(']');
				}
				b.append(' ');
			}
			HostFixture.events.add(b.toString().trim());
			titleContext.start(second, false);
			// The second start finds title 2 already current and brings no second event.
			titleContext.start(second, false);
		} catch (Exception e) {
			HostFixture.events.add(e);
		}
	}

	public void receiveServiceContextEvent(ServiceContextEvent e) {
		// Stays "refused" unless the property read below passes.
		String rights = "refused";
		try {
			System.getProperty("dvb.persistent.root");
			rights = "allowed";
		} catch (SecurityException x) {
		}
		HostFixture.events.add(e.getClass().getName() + " " + (e.getServiceContext() == titleContext) + " " + rights + " "
				+ titleContext.getService().getName() + " " + titleContext.getServiceContentHandlers().length);
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
		// The app id tells the test which xlet ended.
		HostFixture.events.add("destroy " + context.getXletProperty("dvb.app.id"));
	}
}
