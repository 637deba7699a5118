/*
 * Empty abstract base type with no members, extended by DefaultScheme.
 */
package com.avast.bc.web.jsonrpc.json.scheme;

public abstract class AbstractScheme {}
