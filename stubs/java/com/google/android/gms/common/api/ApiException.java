// Stand-in for Google Play services' ApiException: why a sign-in task failed.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
