package com.avast.bc.datastorage.dao.query.model;

import com.avast.bc.common.exception.datastorage.ConstrainedQueryException;
import com.avast.bc.common.exception.model.ConstrainedQueryViolationInfo;
import com.avast.bc.common.model.db.StationDeviceType;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.google.protobuf.ByteString;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Locale;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameter for single filter represented by a data transfer object.
 * 
 *
 */
public class FilterParam extends ConditionParamAbstract {

	private static Logger LOGGER = LoggerFactory.getLogger(FilterParam.class);

	private static final String LIST_SPLITTING_CHAR = ",";

	/**
	 * Name of column.
	 */
	private String column;

	/**
	 * Class to map filter request to.
	 */
	private Class<?> mappedType;

	/**
	 * Type of value.
	 */
	private FilterType type;

	/**
	 * Comparisons operation.
	 */
	private FilterComparison comparison;

	/**
	 * Value to filter by.
	 */
	private String value;

	/**
	 * Constructor for filter parameter.
	 *
	 * @param column      Column to configure filter on.
	 * @param mappedType  Class type to map for getter of specific value.
	 * @param filterParam Filter params represented as a dto.
	 */
	public FilterParam(String column, Class<?> mappedType, Filter filterParam) {
		// A null filter throws NullPointerException in setFieldsFromFilter.
		super(ConditionType.FILTER);
		this.column = column;
		this.mappedType = mappedType;
		setFieldsFromFilter(filterParam);
	}

	private void setFieldsFromFilter(Filter filter) {
		this.type = filter.getType();
		this.comparison = filter.getComparison();
		this.value = filter.getValue();
	}

	/**
	 * Gets column.
	 *
	 * @return the column
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * Gets mapped type.
	 *
	 * @return the mapped type
	 */
	public Class<?> getMappedType() {
		return mappedType;
	}

	/**
	 * Gets type.
	 *
	 * @return the type
	 */
	public FilterType getType() {
		return type;
	}

	/**
	 * Gets is filter query for a ID field.
	 *
	 * @return the is id
	 */
	public boolean isId() {
		// Also true for subclasses of ByteString. A null mappedType throws NullPointerException.
		return ByteString.class.isAssignableFrom(this.mappedType);
	}

	/**
	 * Gets is filter query for a station device type field.
	 *
	 * @return the is station device type
	 */
	public boolean isStationDeviceType() {
		return StationDeviceType.class.isAssignableFrom(this.mappedType);
	}

	/**
	 * Gets comparison.
	 *
	 * @return the comparison
	 */
	public FilterComparison getComparison() {
		return comparison;
	}

	/**
	 * Gets value of filter param.
	 *
	 * @return the value
	 */
	public Object getValue() {
		// The value is converted again on every call, not cached. A null type throws
		// NullPointerException from the switch.
		switch (type) {
		case STRING:
			return convertValueFromString();
		case BOOLEAN:
			return convertValueToBoolean();
		case DATE:
			return convertValueToTimestamp();
		case LIST:
			return convertValueToArray();
		case NUMERIC:
			return convertValueToNumber();
		default:
			throw new IllegalArgumentException("FilterType [" + type + "] is not supported.");
		}
	}

	private Boolean convertValueToBoolean() {
		// Only "true" in any letter case gives true. Any other text, including null, gives false
		// without an error.
		Boolean booleanValue = Boolean.parseBoolean(this.value);
		return booleanValue;
	}

	private long convertValueToTimestamp() {
		try {
			// Expects a plain integer. Text such as "1.5" or an empty value becomes a
			// ConstrainedQueryException carrying the raw value.
			long timestamp = Long.parseLong(value);
			return timestamp;
		} catch (NumberFormatException e) {
			throw new ConstrainedQueryException(
					String.format("Parsing of Filter value [%s] to timestamp failed.", value),
					new ConstrainedQueryViolationInfo(Collections.emptyList(),
							Collections.singletonList(value)),
					e);
		}
	}

	/**
	 * Example: "a,b," gives ["a","b"], because split drops trailing empty strings, while "a,,b"
	 * keeps the empty middle entry.
	 */
	private Object[] convertValueToArray() {
		// split by comma
		String[] commaSeparatedArray = value.split(LIST_SPLITTING_CHAR);

		// convert each value to object.
		// If BYTESTRING, decode is required.
		if (ByteString.class.isAssignableFrom(this.mappedType)) {
			// Each entry is decoded on its own, and one failing entry aborts the whole list with
			// ConstrainedQueryException.
			Object[] result = new Object[commaSeparatedArray.length];
			for (int i = 0; i < commaSeparatedArray.length; i++) {
				result[i] = decodeBase64ToByteString(commaSeparatedArray[i]);
			}
			return result;
		} else {
			// For any other mapped type the entries stay strings, even when the column is numeric.
			return commaSeparatedArray;
		}
	}

	private Number convertValueToNumber() {
		try {
			// force use of periods as decimal points
			NumberFormat numberWithPeriodDelimiter = NumberFormat.getInstance(Locale.ENGLISH);
			Number parsedNumber = numberWithPeriodDelimiter.parse(value);
			return parsedNumber;
		} catch (ParseException e) {
			throw new ConstrainedQueryException(
					String.format("Parsing of Filter value [%s] to number failed.", value),
					new ConstrainedQueryViolationInfo(Collections.emptyList(),
							Collections.singletonList(value)),
					e);
		}
	}

	private ByteString convertValueToByteString() {
		return decodeBase64ToByteString(this.value);
	}

	private StationDeviceType convertValueToStationDeviceType() {
		try {
			return StationDeviceType.valueOf(this.value);
		} catch (IllegalArgumentException e) {
			// Unknown names map to UNKNOWN instead of failing. A null value still throws
			// NullPointerException from valueOf.
			return StationDeviceType.UNKNOWN;
		}
	}

	private String convertValueString() {
		return this.value;
	}

	private Object convertValueFromString() {
		// ByteString is checked before StationDeviceType. Any other mapped type gets the raw
		// string back.
		if (ByteString.class.isAssignableFrom(this.mappedType)) {
			return convertValueToByteString();
		} else if (StationDeviceType.class.isAssignableFrom(this.mappedType)) {
			return convertValueToStationDeviceType();
		} else {
			return convertValueString();
		}
	}

	private ByteString decodeBase64ToByteString(String base64) {
		byte[] decodedBase64 = Base64.decodeBase64(base64);
		// A null decoding result becomes ConstrainedQueryException carrying the raw input.
		if (decodedBase64 == null) {
			throw new ConstrainedQueryException(
					String.format("Could not parse Base64 encoded ByteString [%s].", base64),
					new ConstrainedQueryViolationInfo(Collections.emptyList(),
							Collections.singletonList(base64)));

		}
		// Copies the decoded bytes into an immutable ByteString.
		return ByteString.copyFrom(decodedBase64);
	}

}
