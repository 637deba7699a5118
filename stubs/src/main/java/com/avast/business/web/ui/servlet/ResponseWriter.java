// Small replacement written for this project: marks the component that writes service results into HTTP responses.
package com.avast.business.web.ui.servlet;

public interface ResponseWriter {
}
