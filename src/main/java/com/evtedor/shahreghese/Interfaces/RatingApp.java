/*
 * Single no-argument callback, OnClickRating, for implementers to handle.
 */
package com.evtedor.shahreghese.Interfaces;

public interface RatingApp {
    void OnClickRating();
}
