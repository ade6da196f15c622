/*
 * Stand-in for the native host's title selection (a title chosen on the remote or typed at the
 * host): selects a title through the current TitleContextImpl's native selectTitle, as the host
 * does; the native (stubs/native/title.c) sets PSR 4 and 6 and calls back selectTitleComplete().
 */
package bdjhost;

import java.lang.reflect.Method;

import com.syrafen.bluray.service.ServiceContextFactoryImpl;
import com.syrafen.bluray.ti.selection.TitleContextImpl;

import javax.tv.service.selection.ServiceContextFactory;

public final class Titles {

	private Titles() {
	}

	/** The current title context, created as the host creates it when there is none yet. */
	public static TitleContextImpl current() throws Exception {
		ServiceContextFactoryImpl scf = (ServiceContextFactoryImpl) ServiceContextFactory.getInstance();
		TitleContextImpl tc = (TitleContextImpl) scf.getCurrentServiceContext();
		if (tc == null)
			tc = (TitleContextImpl) scf.createCurrentServiceContext();
		return tc;
	}

	/** Selects title {@code title} (its first accessible playlist becomes current). */
	public static void select(int title) throws Exception {
		Method m = TitleContextImpl.class.getDeclaredMethod("selectTitle", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(current(), title, true);
	}
}
