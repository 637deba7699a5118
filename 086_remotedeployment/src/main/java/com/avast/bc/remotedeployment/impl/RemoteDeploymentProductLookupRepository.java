/*
 * Loads a YAML classpath resource once, at construction, into a map from lookup identifier to
 * product item. It also builds two maps that translate between those identifiers and each item's
 * string id. The lookups by identifier and by id and both translate methods read this state, which
 * nothing here changes after the constructor.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.bc.remotedeployment.model.product.ProductLookupItem;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

@Named
@SuppressWarnings("unused")
public class RemoteDeploymentProductLookupRepository {

	private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDeploymentProductLookupRepository.class);

	private static final String REMOTE_DEPLOYMENT_PRODUCT_LOOKUP_REPOSITORY_FILE = "product-lookup-repository.yml";

	private Repository repository;
	private Map<String, ProductLookupIdentifier> mapIdToIdentifier;
	private Map<ProductLookupIdentifier, String> mapIdentifierToId;

	static class Repository {
		@SuppressWarnings("unused")
		public Map<ProductLookupIdentifier, ProductLookupItem> products;
	}

	/**
	 * Construction fails with UncheckedIOException on a read error and with RuntimeException when
	 * the file has no products map. The translation maps use Collectors.toMap, which throws
	 * IllegalStateException if two items share an id, so ids must be unique.
	 */
	public RemoteDeploymentProductLookupRepository() {
		try (InputStream input = input(REMOTE_DEPLOYMENT_PRODUCT_LOOKUP_REPOSITORY_FILE)) {
			repository = load(input);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (!valid()) {
			throw new RuntimeException("Remote deployment product lookup repository file error!");
		}
		mapIdToIdentifier = repository.products.entrySet().stream().collect(Collectors.toMap(p -> p.getValue().getId(), Map.Entry::getKey));
		mapIdentifierToId = repository.products.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, p -> p.getValue().getId()));
	}

	private boolean valid() {
		return repository != null && repository.products != null;
	}

	/**
	 * Returns a new list, so a caller changing it does not touch the repository.
	 */
	public List<ProductLookupItem> all() {
		return new ArrayList<>(repository.products.values());
	}

	/**
	 * check runs first, so a null identifier fails its assertion and an unknown one gives an empty
	 * Optional. Only known keys reach Optional.of.
	 */
	public Optional<ProductLookupItem> get(ProductLookupIdentifier productLookupIdentifier) {
		if (!check(productLookupIdentifier)) {
			return Optional.empty();
		}
		ProductLookupItem entry = repository.products.get(productLookupIdentifier);
		return Optional.of(entry);
	}

	/**
	 * Scans all items in turn and returns the first whose id matches. A null or empty id fails the
	 * assertion.
	 */
	public Optional<ProductLookupItem> getById(String id) {
		ArgumentAssertion.mustNotBeNullOrEmpty(id, "Id");
		ProductLookupItem entry = repository.products
				.values()
				.stream()
				.filter(f -> f.getId().equals(id))
				.findFirst()
				.orElse(null);
		return Optional.ofNullable(entry);
	}

	public boolean check(ProductLookupIdentifier productLookupIdentifier) {
		ArgumentAssertion.mustNotBeNull(productLookupIdentifier, "ProductLookupIdentifier");
		if (productLookupIdentifier == null) {
			return false;
		}
		return repository.products.containsKey(productLookupIdentifier);
	}

	/**
	 * Both translate overloads return null, not an empty Optional, when the key is not in the
	 * loaded file.
	 */
	public ProductLookupIdentifier translate(String productId) {
		return mapIdToIdentifier.get(productId);
	}

	public String translate(ProductLookupIdentifier productLookupIdentifier) {
		return mapIdentifierToId.get(productLookupIdentifier);
	}

	private InputStream input(String classpathName) {
		return getClass().getClassLoader().getResourceAsStream(classpathName);
	}

	/**
	 * The Constructor binds the YAML root to Repository, so the file's top-level products mapping
	 * fills the public products field.
	 */
	private Repository load(InputStream input) {
		Yaml yaml = new Yaml(new Constructor(Repository.class));
		return yaml.load(input);
	}

}
