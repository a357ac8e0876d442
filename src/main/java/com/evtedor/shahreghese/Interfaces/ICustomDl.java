/*
 * Single no-argument cancel callback for implementers to handle.
 */
package com.evtedor.shahreghese.Interfaces;

public interface ICustomDl {
    void onCancel();
}
