package org.bluray.system;

/**
 * The player's registers (PSRs). PSR 4 is the current title and PSR 6 the current playlist;
 * the host keeps them up to date.
 */
public class RegisterAccess {

	private static RegisterAccess instance;

	/**
	 * 128 registers, numbered 0 to 127. Any other number throws ArrayIndexOutOfBoundsException in
	 * getPSR and setPSR. Registers not set below start at 0.
	 */
	private int[] psr = new int[128];

	protected RegisterAccess() {
		// No title or playlist until the host selects one.
		psr[4] = -1;
		psr[6] = -1;
		// Parental level: no restriction.
		psr[13] = 255;
		// Audio, subtitle and menu language "eng", packed as c0*65536 + c1*256 + c2.
		psr[16] = psr[17] = psr[18] = 'e' * 65536 + 'n' * 256 + 'g';
		// Country code "us" in the low 16 bits.
		psr[19] = 'u' * 256 + 's';
	}

	/**
	 * Created on the first call. Synchronized, so every caller shares one instance.
	 */
	public static synchronized RegisterAccess getInstance() {
		if (instance == null)
			instance = new RegisterAccess();
		return instance;
	}

	public synchronized int getPSR(int num) {
		return psr[num];
	}

	/**
	 * Synchronized with getPSR, so a reader on another thread sees the new value.
	 */
	public synchronized void setPSR(int num, int value) {
		psr[num] = value;
	}
}
