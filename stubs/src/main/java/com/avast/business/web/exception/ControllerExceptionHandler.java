// Small replacement written for this project: turns exceptions of REST controllers into responses.
package com.avast.business.web.exception;

public class ControllerExceptionHandler {
}
