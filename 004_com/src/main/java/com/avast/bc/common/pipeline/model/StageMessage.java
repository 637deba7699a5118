package com.avast.bc.common.pipeline.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Representation of the message in the pipeline. Each stage can process the message, attach its results to it
 * and then it can send it further.
 * 
 */
public class StageMessage<T> {
	private T payload;

	public StageMessage() {
		// do nothing
	}

	public StageMessage(T payload) {
		this.payload = payload;
	}

	/**
	 * A plain HashMap, so null keys and values are accepted and putting an existing key replaces
	 * its value.
	 */
	private Map<String, Object> attributes = new HashMap<>();

	public T getPayload() {
		return payload;
	}

	public void setPayload(T input) {
		this.payload = input;
	}

	/**
	 * Returns null both for a missing key and for a key stored with null.
	 */
	public Object getAttributeValue(String key) {
		return attributes.get(key);
	}

	public void putAttributeValue(String key, Object value) {
		attributes.put(key, value);
	}

}
