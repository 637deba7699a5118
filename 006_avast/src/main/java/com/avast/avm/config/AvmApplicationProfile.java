package com.avast.avm.config;

import com.avast.bc.common.config.ApplicationProfile;

/**
 * EMBEDDED is the Spring negation of STANDALONE, so beans bound to one never coexist with the
 * other.
 */
public interface AvmApplicationProfile extends ApplicationProfile {

    /** Use management local in-heap components */
    String STANDALONE = "av-management";

    /** Do not use management local in-heap components */
    String EMBEDDED = "!av-management";

    String PUSH_OFFLINE = "push-offline";
}
