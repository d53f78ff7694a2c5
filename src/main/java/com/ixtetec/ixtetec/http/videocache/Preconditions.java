package com.ixtetec.ixtetec.http.videocache;

/**
 * Argument checks of the video cache proxy.
 */
final class Preconditions {
    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
