// Small replacement written for this project: the execution context of a web request.
package com.avast.business.web.ui.execution;

public class WebExecutionContext {
}
