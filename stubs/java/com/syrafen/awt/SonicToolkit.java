/*
 * Stand-in for the emulator's own AWT toolkit, which its VM made the default toolkit. On JDK 17
 * the default toolkit is always the platform's, so no instance of this class is ever the default;
 * code that tests for it takes its plain-AWT path.
 */
package com.syrafen.awt;

import java.awt.Toolkit;

public abstract class SonicToolkit extends Toolkit {
}
