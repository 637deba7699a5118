/*
 * Request envelope that adds a security token of any type to the core request fields. Its toString
 * lists the token before the core text.
 */
package com.avast.bc.web.jsonrpc;

public class RequestData extends RequestDataCore {

    protected Object securityToken;

    public Object getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(Object securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public String toString() {
        return "RequestData{" +
                "securityToken=" + securityToken +
                "} " + super.toString();
    }
}
