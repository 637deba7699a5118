// Small replacement written for this project: writes a result into a response.
package com.avast.business.web.ui.servlet;

public interface ResponseWriter {
}
