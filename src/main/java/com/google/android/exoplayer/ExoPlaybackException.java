package com.google.android.exoplayer;

/**
 * Checked exception, built from either a message or a cause.
 */
public class ExoPlaybackException extends Exception{
    public ExoPlaybackException(String message){
        super(message);
    }

    public ExoPlaybackException(Throwable cause){
        super(cause);
    }
}
