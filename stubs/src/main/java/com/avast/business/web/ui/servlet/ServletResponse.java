// Small replacement written for this project: a servlet response seen through the platform's response interface.
package com.avast.business.web.ui.servlet;

public class ServletResponse {
}
