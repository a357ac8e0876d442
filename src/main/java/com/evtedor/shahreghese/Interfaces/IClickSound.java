/*
 * Callback that hands a Sound object to its implementer through onClickSound.
 */
package com.evtedor.shahreghese.Interfaces;

import com.evtedor.shahreghese.catchs.Sound;

public interface IClickSound {
    void onClickSound(Sound sound);
}
