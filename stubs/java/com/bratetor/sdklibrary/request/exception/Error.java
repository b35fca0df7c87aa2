// Stand-in for the maker's POI SDK request error (not served by any registry); the app hands it to
// code that takes a java.lang.Error, so it is one.
package com.bratetor.sdklibrary.request.exception;

public class Error extends java.lang.Error {
    public Error(String message, Throwable cause) {
        super(message, cause);
    }
}
