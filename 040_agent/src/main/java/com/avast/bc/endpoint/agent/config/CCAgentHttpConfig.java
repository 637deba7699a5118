/*
 * Holds header names and the base path as string constants, shared so that every class reading or
 * writing them uses the same spelling; the class has no state or methods.
 */
package com.avast.bc.endpoint.agent.config;

public class CCAgentHttpConfig {
    public static final String HEADER_DEVICE_TOKEN = "X-Device-Token";
    public static final String HEADER_ORIGINAL_DEVICE_TOKEN = "X-Original-Device-Token";
    public static final String HEADER_DEVICE_TOKEN_INVITE = "X-Invite-Token";
    public static final String HEADER_AGENT_VERSION = "X-Agent-Version";
    /**
     * The next three names are the standard proxy headers that can carry a client's address.
     */
    public static final String HEADER_NGINX_FORWARDED_FOR = "X-Forwarded-For";
    public static final String HEADER_NGINX_REAL_IP = "X-Real-IP";
    public static final String HEADER_NGINX_TRUE_CLIENT_IP = "True-Client-IP";
    public static final String HEADER_DEVICE_CLONE_FLAG = "X-Device-Clone-Flag";

    public static final String BASE_PATH = "/agent/";
}
