package com.avast.bc.legacy.connector.license;

import com.google.protobuf.ByteString;

import java.util.function.BiPredicate;

import javax.inject.Named;

/**
 * LicenseMatcher is a {@link BiPredicate}, which is able to evaluate whether the license could be used for related product.
 */
@Named
public interface LicenseMatcher extends BiPredicate<ByteString, String> {
}
