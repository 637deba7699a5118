/*
 * Static helpers around Apache Shiro's current subject and its session, storing the logged-in user
 * and an IdSession under two session attribute keys. Lookups of the logged-in user check the
 * thread's execution context first and fall back to the Shiro session only when the context holds
 * no user. Overloads without a Subject use SecurityUtils.getSubject(), so a security manager must
 * be set, for example through setSecurityManager, before they are used.
 */
package com.avast.bc.web.auth;

import com.avast.account.client.web.Session;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class ShiroUtils {

  public static final String SESSION_KEY_LOGGED_IN_USER = "loggedInUser";
  private static final String SESSION_KEY_ID_LOGGED_IN_USER = "idSessionObj";
  private static final String ASSERT_MSG_PRINCIPAL_TYPE_INVALID = "Current Apache Shiro user is not of expected type [" +
      Principal.class.getName() + "]";

  /**
   * Setting the attribute to null clears the stored IdSession for that subject, after which
   * getIdSession returns null.
   */
  public static void removeIdSession(Subject subject) {
    getSession(subject).setAttribute(SESSION_KEY_ID_LOGGED_IN_USER, null);
  }

  /**
   * Only IdSession instances are stored, which keeps the cast in getIdSession valid.
   */
  public static void setIdSession(Session session) {
    if (!(session instanceof IdSession)) {
      throw new IllegalArgumentException("IdSession instance expected.");
    }

    getSession().setAttribute(SESSION_KEY_ID_LOGGED_IN_USER, session);
  }

  public static IdSession getIdSession() {
    return getIdSession(SecurityUtils.getSubject());
  }


  public static IdSession getIdSession(Subject subject) {
    return ((IdSession) getSession(subject).getAttribute(SESSION_KEY_ID_LOGGED_IN_USER));
  }

  public static Subject getSubject() {
    return SecurityUtils.getSubject();
  }

  public static org.apache.shiro.session.Session getSession() {
    return getSubject().getSession();
  }

  public static org.apache.shiro.session.Session getSession(Subject subject) {
    return subject.getSession();
  }

  public static Principal getCurrentPrincipal() {
    Subject subject = SecurityUtils.getSubject();
    return getCurrentPrincipal(subject);
  }

  public static Principal getCurrentPrincipal(Subject subject) {
    Principal principal = null;
    if (subject != null) {
      // The assertion runs only when JVM assertions are enabled; the cast that follows applies
      // either way.
      assert subject.getPrincipal() instanceof Principal : ASSERT_MSG_PRINCIPAL_TYPE_INVALID;
      principal = (Principal) subject.getPrincipal();
    }
    return principal;
  }

  /**
   * Uses the context user's id when present; otherwise reads the session user, which must then be
   * set or the getId call fails on null.
   */
  public static ByteString getLoggedInUserId() {
    Optional<User> userFromExecutionContext = getUserFromExecutionContext();
    if (userFromExecutionContext.isPresent()) {
      return userFromExecutionContext.get().getId();
    } else {
      return getLoggedInUser().getId();
    }
  }

  public static User getLoggedInUser() {
    Optional<User> userFromExecutionContext = getUserFromExecutionContext();
    if (userFromExecutionContext.isPresent()) {
      return userFromExecutionContext.get();
    } else {
      Subject subject = SecurityUtils.getSubject();
      return getLoggedInUser(subject);
    }
  }

  /**
   * Reads the session attribute directly, without consulting the execution context, and returns
   * null if no user was set.
   */
  public static User getLoggedInUser(Subject subject) {
    org.apache.shiro.session.Session session = subject.getSession();
    Object loggedInUser = session.getAttribute(SESSION_KEY_LOGGED_IN_USER);
    return (User) loggedInUser;
  }

  public static void setLoggedInUser(User user) {
    Subject subject = SecurityUtils.getSubject();
    setLoggedInUser(subject, user);
  }

  public static void setLoggedInUser(Subject subject, User user) {
    org.apache.shiro.session.Session session = subject.getSession();
    session.setAttribute(SESSION_KEY_LOGGED_IN_USER, user);
  }

  public static org.apache.shiro.mgt.SecurityManager getSecurityManager() {
    return SecurityUtils.getSecurityManager();
  }

  public static void setSecurityManager(org.apache.shiro.mgt.SecurityManager securityManager) {
    SecurityUtils.setSecurityManager(securityManager);
  }

  /**
   * A missing context and a context without a user both yield an empty Optional.
   */
  private static Optional<User> getUserFromExecutionContext() {
    BcExecutionContext executionContext = ExecutionContextHolder.getExecutionContext();
    Optional<User> user = Optional.empty();
    if (executionContext != null) {
      user = Optional.ofNullable(executionContext.getUser());
    }
    return user;
  }

}
