/*
 * Turns a dot-separated sign-up parameter into an immutable set of ProductEdition constants. A
 * null string yields an empty set, while an unknown name or an edition whose isOffered() is false
 * raises BusinessConsoleException.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.exception.BusinessConsoleException;

import java.util.Collections;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrialProductsTranslator {

	private static final Logger LOGGER = LoggerFactory.getLogger(TrialProductsTranslator.class);

	public static final String DELIMITER = ".";

	private TrialProductsTranslator() {
	}

	/**
	 * @return parsed product editions
	 */
	static Set<ProductEdition> translateParameters(String trialProductsString) {
		Set<ProductEdition> productEditions = Collections.emptySet();

		if (trialProductsString != null) {
			try {
				// The dot is escaped because split treats the delimiter as a regex. Duplicate
				// names collapse into one set element.
				productEditions = StreamEx.split(trialProductsString, "\\" + DELIMITER).map(ProductEdition::valueOf).toImmutableSet();
			} catch (IllegalArgumentException e) {
				throw new BusinessConsoleException("Invalid trial product in sign-up parameters.", e);
			}
			// Runs only after every name has parsed.
			assertOfferedEdition(productEditions);
		}

		return productEditions;
	}

	private static void assertOfferedEdition(Set<ProductEdition> productEditions) {
		// One edition that is not offered rejects the whole request.
		if (StreamEx.of(productEditions).anyMatch(it -> !it.isOffered())) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_SIGNUP_PARAMETERS, "Some of required products couldn't not be start as a trial.");
		}
	}
}
