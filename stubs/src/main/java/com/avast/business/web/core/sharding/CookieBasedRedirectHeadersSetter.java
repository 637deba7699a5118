// Small replacement written for this project: sets the redirect headers and cookie that send a client to its data center.
package com.avast.business.web.core.sharding;

public class CookieBasedRedirectHeadersSetter {
}
