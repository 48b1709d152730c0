package com.j.velvatix.domain.error;

/**
 * The error every store, task and callback reports, with the exception that caused it if any.
 */
public class ApiError extends Exception {

    public ApiError() {
    }

    public ApiError(String message) {
        super(message);
    }

    public ApiError(String message, Throwable cause) {
        super(message, cause);
    }
}
