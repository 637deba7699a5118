// Small replacement written for this project: turns exceptions of sharded controllers into responses.
package com.avast.business.web.core.errorhandling;

public class ShardedControllerExceptionHandler {
}
