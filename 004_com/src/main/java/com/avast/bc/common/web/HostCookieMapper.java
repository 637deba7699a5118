package com.avast.bc.common.web;

import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Named;

import org.apache.http.conn.util.InetAddressUtils;

@Named
public class HostCookieMapper {

    /**
     * IP addresses and names without a dot are returned unchanged; otherwise the part
     * starting at the first dot is used as the cookie domain.
     */
    public String map(String host) {
        // Null or empty hosts are rejected before any parsing.
        ArgumentAssertion.mustNotBeNullOrEmpty(host, "Host");

        // IP literals cannot take a leading-dot domain, so they are kept as they are.
        if (InetAddressUtils.isIPv4Address(host) || InetAddressUtils.isIPv6Address(host)) {
            return host;
        }

        final int dotIndex = host.indexOf(".");
        if (dotIndex == -1) {
            return host;
        }
        // The leading dot is kept, so "a.b.c" gives ".b.c" and "host.example" gives ".example".
        return host.substring(dotIndex);
    }

    /**
     * A self-check whose asserts run only when the JVM has assertions enabled.
     */
    public static void main(String[] argv) {
        final HostCookieMapper mapper = new HostCookieMapper();

        final String hostDomain = mapper.map("console-dev.ff.corp.example");
        assert hostDomain.equals(".ff.corp.example");

        final String ipDomain = mapper.map("192.168.0.1");
        assert ipDomain.equals("192.168.0.1");

        final String computerNameDomain = mapper.map("WORKSTATION");
        assert computerNameDomain.equals("WORKSTATION");
    }
}
