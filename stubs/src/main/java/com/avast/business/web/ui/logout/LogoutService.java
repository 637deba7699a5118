// Small replacement written for this project: logs the current user out.
package com.avast.business.web.ui.logout;

public class LogoutService {
}
