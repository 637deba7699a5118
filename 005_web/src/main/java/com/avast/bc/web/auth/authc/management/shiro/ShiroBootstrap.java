/*
 * Apache Shiro's global SecurityManager follows the Spring context lifecycle. When the context is
 * refreshed, a manager is built from shiro.ini, given the injected realm, and installed through
 * SecurityUtils. The manager installed before it, if any, is then destroyed. When the context
 * closes, the installed manager is destroyed and the reference cleared. So repeated refreshes swap
 * in a new manager each time.
 */
package com.avast.bc.web.auth.authc.management.shiro;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.config.IniSecurityManagerFactory;
import org.apache.shiro.mgt.RealmSecurityManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.util.Factory;
import org.apache.shiro.util.LifecycleUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

@Named
public class ShiroBootstrap implements ApplicationListener<ApplicationEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShiroBootstrap.class);
    private static final String SHIRO_INI_PATH = "classpath:shiro.ini";
    private final AuthorizingRealm realm;
    /**
     * The manager from the last onStart, kept so the next start or the shutdown can destroy it;
     * null before the first start and after shutdown.
     */
    private RealmSecurityManager installedSecurityManager;

    @Inject
    public ShiroBootstrap(final AuthorizingRealm realm) {
        this.realm = realm;
    }

    @Override
    public void onApplicationEvent(final ApplicationEvent applicationEvent) {
        if (applicationEvent instanceof ContextRefreshedEvent) {
            onStart();
        } else if (applicationEvent instanceof ContextClosedEvent) {
            onShutdown();
        }
    }

    public void onStart() {
        LOGGER.debug("Initializing Apache Shiro.");
        final Factory<org.apache.shiro.mgt.SecurityManager> factory = new IniSecurityManagerFactory(SHIRO_INI_PATH);
        // The cast requires the manager configured in shiro.ini to be a RealmSecurityManager.
        final RealmSecurityManager securityManager = (RealmSecurityManager) factory.getInstance();
        // Replaces any realms that shiro.ini may have configured with the single injected realm.
        securityManager.setRealm(realm);
        SecurityUtils.setSecurityManager(securityManager);
        // The old manager is destroyed only after the new one is published, so SecurityUtils is
        // never left without a manager. On the first start the field is null and destroy does
        // nothing.
        LifecycleUtils.destroy(installedSecurityManager);
        installedSecurityManager = securityManager;
    }

    public void onShutdown() {
        LifecycleUtils.destroy(installedSecurityManager);
        installedSecurityManager = null;
    }
}
