package com.avast.bc.legacy.importing.validator.customer;

import com.google.protobuf.ByteString;

import java.util.function.BiPredicate;

import javax.inject.Named;

/**
 * Checks that at least one of Alpha's licenses matches the customer info in XML also derived from one of Alpha's licenses
 */
@Named
public interface LicenseMatcher extends BiPredicate<ByteString, String> {
}
