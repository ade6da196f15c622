/*
 * initXlet reports four values in order: the args property, app id, organisation id and its class
 * loader's class name. startXlet then reports "started" and leaves a worker thread running that
 * sleeps 60 s unless interrupted.
 */
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import bdjhost.HostFixture;

/** Reports what its context answers, and that it started. */
public class StartXlet implements Xlet {
	public void initXlet(XletContext context) {
		HostFixture.events.add(context.getXletProperty("javax.tv.xlet.args"));
		HostFixture.events.add(context.getXletProperty("dvb.app.id"));
		HostFixture.events.add(context.getXletProperty("dvb.org.id"));
		HostFixture.events.add(getClass().getClassLoader().getClass().getName());
	}

	public void startXlet() {
		HostFixture.events.add("started");
		// The worker is still alive when startXlet returns, and only an interrupt ends it before
		// 60 s.
		new Thread("xlet worker") {
			public void run() {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
				}
			}
		}.start();
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}
