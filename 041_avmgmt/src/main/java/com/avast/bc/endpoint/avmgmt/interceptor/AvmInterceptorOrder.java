/*
 * Order values for avm aspects; smaller values wrap larger ones.
 */
package com.avast.bc.endpoint.avmgmt.interceptor;

public class AvmInterceptorOrder {
    public static final int ENTRY = 10;
    public static final int DATACENTER_REDIRECTION = 501;
    public static final int ACCOUNT = 701;
}
