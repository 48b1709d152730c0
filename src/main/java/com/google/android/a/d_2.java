package com.google.android.a;

/**
 * Checked exception, built from either a message or a cause.
 */
public class d_2 extends Exception{
    public d_2(String message){
        super(message);
    }

    public d_2(Throwable cause){
        super(cause);
    }
}
