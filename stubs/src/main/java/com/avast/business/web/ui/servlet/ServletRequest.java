// Small replacement written for this project: a servlet request seen through the platform's request interface.
package com.avast.business.web.ui.servlet;

public class ServletRequest {
}
