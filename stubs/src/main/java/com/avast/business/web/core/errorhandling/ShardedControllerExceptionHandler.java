// Small replacement written for this project: turns exceptions of controllers that work on sharded data into JSON error responses.
package com.avast.business.web.core.errorhandling;

import com.avast.bc.sharding.ShardedItemNotFound;
import com.avast.business.web.exception.ControllerExceptionHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * As the plain handler, and an id that points into no known shard is answered 404.
 */
@ControllerAdvice
public class ShardedControllerExceptionHandler extends ControllerExceptionHandler {

    @ExceptionHandler(ShardedItemNotFound.class)
    public ResponseEntity<Map<String, Object>> handleShardedItemNotFound(ShardedItemNotFound e) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", HttpStatus.NOT_FOUND.value());
        body.put("message", e.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(body);
    }
}
