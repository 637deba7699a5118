/*
 * Adapts Apache Shiro to the console's session interface for web requests. For each request,
 * setupSession builds a Subject from the session cookie and binds it to the current thread,
 * keeping the ThreadState in a request attribute. Later, restoreSession writes or erases the
 * cookie and undoes that binding, so the two must be called as a pair around request handling.
 * Between them, the login methods hand a token to Shiro and translate its failures. The user
 * accessors read the current user from the execution context first and from the Shiro session
 * second, and these methods reach Shiro through SecurityUtils.getSubject(), which depends on the
 * thread binding made in setupSession.
 */
package com.avast.bc.web.auth.authc.management.shiro;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.auth.SuspendedAccountException;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.web.CookieWriter;
import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.authentication.BusinessConsoleCookieSettings;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.common.web.authentication.CurrentSessionLifeCycle;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;

import java.io.Serializable;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.Cookie;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.subject.support.SubjectThreadState;
import org.apache.shiro.util.ThreadState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

@Named
public class ShiroCurrentSession implements CurrentSession, CurrentSessionLifeCycle {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShiroCurrentSession.class);

    /**
     * Request attribute key under which setupSession stores the bound ThreadState, so that
     * restoreSession can find it and undo the binding.
     */
    private static final String PROP_THREAD_STATE = "PROP_THREAD_STATE";

    /**
     * Not the session key for the user, which is getKeyCurrentUser(); externalUser() reads this
     * name from the HTTP request attributes when the FILTER_CHAIN toggle is off.
     */
    private static final String KEY_CURRENT_USER = "current_user";
    /**
     * Session attribute under which setExternalUser stores, and externalUser() reads, an external
     * user that has no full User in the session.
     */
    private static final String KEY_CURRENT_EXTERNAL_USER = "external_user";

    private final CookieWriter cookieWriter;
    private final BusinessConsoleCookieSettings businessConsoleCookieSettings;

    @Inject
    public ShiroCurrentSession(CookieWriter cookieWriter, BusinessConsoleCookieSettings businessConsoleCookieSettings) {
        this.cookieWriter = cookieWriter;
        this.businessConsoleCookieSettings = businessConsoleCookieSettings;
    }

    @Override
    public void login(String username, String password) {
        doLogin(new UsernamePasswordToken(username, password));
    }

    @Override
    public void login(ExternalUser externalUser) {
        doLogin(new ExternalUserToken(externalUser));
    }

    @Override
    public boolean isAuthenticated() {
        return SecurityUtils.getSubject().isAuthenticated();
    }

    @Override
    public void setUser(User user) {
        // Stored on the Shiro session, so it lasts beyond this request for as long as the client
        // sends the session cookie back; UsernamePasswordRealm calls this during login.
        SecurityUtils.getSubject().getSession().setAttribute(getKeyCurrentUser(), user);
    }

    @Override
    public User user() {
        // A user set on the execution context wins over the session user. With no context, or no
        // user in it, this falls back to the session attribute, which may be null.
        Optional<User> maybeUserFromExecutionContext = getUserFromExecutionContext();
        if (maybeUserFromExecutionContext.isPresent()) {
            return maybeUserFromExecutionContext.get();
        }
        return (User) SecurityUtils.getSubject().getSession().getAttribute(getKeyCurrentUser());
    }

    private String getKeyCurrentUser() {
        return "loggedInUser";
    }

    public void setExternalUser(ExternalUser externalUser) {
        SecurityUtils.getSubject().getSession().setAttribute(KEY_CURRENT_EXTERNAL_USER, externalUser);
    }

    @Override
    public ExternalUser externalUser() {
        // With no full User, the external user comes from the session when the FILTER_CHAIN toggle
        // is active and from the current HTTP request attributes otherwise; either source may
        // yield null.
        if (user() == null) {
            if (BusinessConsoleFeature.FILTER_CHAIN.isActive()) {
                return (ExternalUser) SecurityUtils.getSubject().getSession().getAttribute(KEY_CURRENT_EXTERNAL_USER);
            } else {
                return (ExternalUser) WebRequestContextHolder.current().getHttpRequest().getAttributes().get(KEY_CURRENT_USER);
            }
        }

        // For a full User or an UnknownUser, this returns the external identity it wraps.
        return user().getExternalUser();
    }

    @Override
    public void logout() {
        SecurityUtils.getSubject().logout();
    }

    @Override
    public void setupSession(Request request) throws Exception {
        // Must run before any SecurityUtils.getSubject() call in the request, because those calls
        // read the thread binding created here.
        Subject subject = createSubjectFromCookie(request);
        bindThreadState(subject, request);
    }

    @Override
    public void restoreSession(Request request, Response response) {
        // The finally block undoes the thread binding even if writing the cookie throws, so a
        // reused thread does not carry this request's subject into the next request.
        try {
            addOrRemoveCookie(request, response);
        } finally {
            restoreThreadState(request);
        }
    }

    /**
     * Maps Shiro's exceptions to console exceptions. The two specific catches must come before the
     * AuthenticationException catch, which turns any other authentication failure into a generic
     * BusinessConsoleException.
     */
    private void doLogin(AuthenticationToken token) {
        loginCheck();
        try {
            SecurityUtils.getSubject().login(token);
        } catch (LockedAccountException e) {
            throw new SuspendedAccountException(e.getMessage());
        } catch (UnknownAccountException e) {
            throw new com.avast.bc.common.exception.auth.UnknownAccountException(e);
        } catch (AuthenticationException e) {
            throw new BusinessConsoleException(e.getMessage(), e);
        }
    }

    private void loginCheck() {
        // This only logs, and the repeated login still goes ahead. It relies on user() returning a
        // user for an authenticated subject, because it reads that user's external id.
        if (SecurityUtils.getSubject().isAuthenticated()) {
            ExternalUser externalUser = user().getExternalUser();
            LOGGER.warn("Calling login for already authenticated user [{}]", externalUser.getId());
        }
    }

    private void bindThreadState(Subject subject, Request request) {
        ThreadState threadState = new SubjectThreadState(subject);
        request.putAttribute(PROP_THREAD_STATE, threadState);
        threadState.bind();
    }

    private void restoreThreadState(Request request) {
        // Removing the attribute makes a second call, or a call without a prior setupSession, do
        // nothing.
        ThreadState threadState = (ThreadState) request.removeAttribute(PROP_THREAD_STATE);
        if (threadState != null) {
            threadState.restore();
        }
    }

    private Subject createSubjectFromCookie(Request request) {
        Optional<Cookie> maybeCookie = request.getCookie(businessConsoleCookieSettings.getSessionCookieName());
        LOGGER.debug("Got session cookie with value [{}].", maybeCookie);
        Subject subject;
        // A missing cookie, or one whose value is blank, gives a fresh subject; otherwise the
        // subject is tied to the session id taken from the cookie.
        if (maybeCookie.isPresent() && StringUtils.hasText(maybeCookie.get().getValue())) {
            String sessionId = maybeCookie.get().getValue();
            subject = new Subject.Builder().sessionId(sessionId).buildSubject();
            LOGGER.debug("Found a Subject [{}] for SessionId [{}]", subject, sessionId);
        } else {
            subject = new Subject.Builder().buildSubject();
            LOGGER.debug("Newly created Subject: [{}]", subject);
        }
        // getSession() creates a session if the subject has none, and touch() updates its
        // last-access time so that an active client's session does not expire.
        subject.getSession().touch();
        return subject;
    }

    private void addOrRemoveCookie(Request request, Response response) {
        Subject subject = SecurityUtils.getSubject();
        // An authenticated subject gets the cookie written with its session id, so the next
        // request's setupSession finds the same session. Otherwise the cookie is erased, and the
        // next request starts with a new subject.
        if (subject.isAuthenticated()) {
            Serializable sessionId = subject.getSession().getId();
            Cookie cookie = businessConsoleCookieSettings.cookie(sessionId.toString());
            cookieWriter.write(cookie, request, response);
        } else {
            Cookie cookie = businessConsoleCookieSettings.cookie();
            response.eraseCookie(cookie);
        }
    }

    /**
     * Returns empty when no execution context is bound or when it holds no user.
     */
    private static Optional<User> getUserFromExecutionContext() {
        BcExecutionContext executionContext = ExecutionContextHolder.getExecutionContext();

        Optional<User> user = Optional.empty();
        if (executionContext != null) {
            user = Optional.ofNullable(executionContext.getUser());
        }
        return user;
    }

    private static void setUserToExecutionContext(User user) {
        BcExecutionContext executionContext = ExecutionContextHolder.getExecutionContext();
        executionContext.setUser(user);
    }
}
