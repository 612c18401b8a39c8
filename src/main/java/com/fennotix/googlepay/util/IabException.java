/*
 * Wraps an IabResult in a checked exception: each constructor builds or takes a result and ends in
 * the last one, which passes the result's message to the superclass and keeps the result for
 * getResult.
 */
package com.fennotix.googlepay.util;

/**
 * 抛出的异常，用于处理In-app Billing错误等
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * 返回与此异常关联的结果，如果存在
     */
    public IabResult getResult() { return mResult; }
}
