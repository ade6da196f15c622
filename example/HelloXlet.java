import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

/** The README's example xlet: prints what its context tells it. */
public class HelloXlet implements Xlet {
	/**
	 * Prints the two ids the host passes as xlet properties; an unset property prints as "null".
	 */
	public void initXlet(XletContext context) {
		System.out.println("HelloXlet: init, app id " + context.getXletProperty("dvb.app.id")
				+ ", org id " + context.getXletProperty("dvb.org.id"));
	}

	public void startXlet() {
		System.out.println("HelloXlet: started");
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}
