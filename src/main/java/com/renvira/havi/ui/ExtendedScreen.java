package com.renvira.havi.ui;

/** The screen of a HAVi port; HScreen.getDefaultHScreen() answers one. */
public interface ExtendedScreen {
}
