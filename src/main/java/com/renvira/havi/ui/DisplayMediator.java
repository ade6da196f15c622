package com.renvira.havi.ui;

/** Ties a graphics device's HAVi root to the window that displays it. */
public interface DisplayMediator {
}
