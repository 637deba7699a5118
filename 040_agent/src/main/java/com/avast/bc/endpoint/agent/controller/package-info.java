/**
 * Declares parameters and return values in this package non-null by default for Spring's
 * null-safety checks.
 */
@NonNullApi
package com.avast.bc.endpoint.agent.controller;

import org.springframework.lang.NonNullApi;
