/*
 * Unchecked exception type for data-layer errors, with an optional message.
 */
package com.j.velvatix.data.exception;

public class DataException extends UnsupportedOperationException{

    public DataException() {
        super();
    }

    public DataException(String detailMessage) {
        super(detailMessage);
    }
}
