/*
 * Single no-argument callback, onExit, for implementers to handle.
 */
package com.evtedor.shahreghese.Interfaces;

public interface ExitAppListener {
    void onExit();
}
