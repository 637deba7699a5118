// Small replacement written for this project: the order of the web interceptors.
package com.avast.business.web.ui.interceptor;

public class InterceptorsOrderSettings {
}
