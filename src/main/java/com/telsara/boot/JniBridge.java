/*
 * Each event arrives as a single string, such as "veil-hide" in the tests.
 */
package com.telsara.boot;

/**
 * How the game's native side hands the activity an event.
 */
public interface JniBridge {
    void onJniCall(String sParam);
}
