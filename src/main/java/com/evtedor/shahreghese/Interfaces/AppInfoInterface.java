/*
 * Callback that receives app information as a string and may throw IOException.
 */
package com.evtedor.shahreghese.Interfaces;

import java.io.IOException;

public interface AppInfoInterface {
    void onResultAppInfo(String data) throws IOException;
}
