// Stand-in for the UMeng social SDK's SocializeException: the error a sign-in reports.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
