// Small replacement written for this project: the Shiro realm that authorizes console users.
package com.avast.business.web.ui.authorization.shiro;

public class AbstractAuthorizingRealm {
}
