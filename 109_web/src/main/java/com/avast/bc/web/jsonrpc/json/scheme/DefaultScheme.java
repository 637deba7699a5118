/*
 * Concrete subclass of AbstractScheme that adds no members of its own.
 */
package com.avast.bc.web.jsonrpc.json.scheme;

public class DefaultScheme extends AbstractScheme {}
