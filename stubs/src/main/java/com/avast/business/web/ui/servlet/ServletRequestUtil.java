// Small replacement written for this project: reads cookies of requests.
package com.avast.business.web.ui.servlet;

public class ServletRequestUtil {
}
