package com.avast.bc.ipm.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

/**
 * The InProductMessagingParameter represents a in-product messaging parameter. A parameter
 * is an entity that represents a value of a item in the configuration of a particular
 * instance of a product. A parameter is assigned
 * to an in-product message as given a specific value the parameter represents
 * a specific functionality for the IPM trigger.
 * <br>
 * The class consists of public static constants, which are simply in-product messaging
 * paramaters that are common and used accross many applications, for example:
 * <ul>
 * <li>p_pro - the Avast product</li>
 * <li>p_vep - the Avast product version</li>
 * <li>bc_fsd - the number of approved windows devices </li>
 * <li>bc_asd - the number of approved non-windows devices</li>
 * <li>bc_spd - the premium subscription date</li>
 * <li>bc_lex - the number of days to subscription expiration</li>
 * <li>etc.</li>
 * </ul>
 * Any other name gives a custom parameter with a string value.
 *
 */
public final class InProductMessagingParameter {
	
	/** The action the client can do to move the user further. */
	public static final InProductMessagingParameter ACTION = from("action", Type.INTEGER);

	/** The identifier of an element to perform an action on. */
	public static final InProductMessagingParameter ELEMENT = from("p_elm", Type.INTEGER);
	
	/** The Avast product - see AvailableProducts class for possible values. */
	public static final InProductMessagingParameter PRODUCT = from("p_pro", Type.INTEGER);
	
	/** The Avast product version that can be used for corresponding action. */
	public static final InProductMessagingParameter VERSION = from("p_vep", Type.INTEGER);
	
	/** The help ID of item to navigate the user to (for internal AV client routing). */
	public static final InProductMessagingParameter HELP_ID = from("bc_scr", Type.STRING);

	/** The type of current Avast AV subscription. */
	public static final InProductMessagingParameter CURRENT_AV_SUBSCRIPTION = from("bc_avt", Type.STRING);
	
	/** The total number of devices. */
	public static final InProductMessagingParameter DEVICES_COUNT = from("bc_tnd", Type.INTEGER);
	
	/** The number of not yet approved devices. */
	public static final InProductMessagingParameter UNAPPROVED_DEVICES_COUNT = from("bc_unp", Type.INTEGER);
	
	/** The number of approved windows devices. */
	public static final InProductMessagingParameter APPROVED_FREE_WIN_COUNT = from("bc_fsd", Type.INTEGER);
	
	/** The number of approved non-windows devices. */
	public static final InProductMessagingParameter APPROVED_FREE_SERVER_COUNT = from("bc_asd", Type.INTEGER);
	
	/** The number of devices that are on premium trial. */
	public static final InProductMessagingParameter TRIAL_PREMIUM_COUNT = from("bc_tsd", Type.INTEGER);
	
	/** The total number of premium devices. */
	public static final InProductMessagingParameter PREMIUM_COUNT = from("bc_psd", Type.INTEGER);
	
	/** The availability of premium trial. */
	public static final InProductMessagingParameter PREMIUM_TRIAL_AVAILABLE = from("bc_sta", Type.INTEGER);
	
	/** The availability of secure line trial. */
	public static final InProductMessagingParameter SECURE_LINE_TRIAL_AVAILABLE = from("bc_sla", Type.INTEGER);

	/** The number of secure line trial seats. */
	public static final InProductMessagingParameter SECURE_LINE_TRIAL_COUNT = from("bc_slt", Type.INTEGER);

	/** The number of SecureLine seats. */
	public static final InProductMessagingParameter SECURE_LINE_COUNT = from("bc_slp", Type.INTEGER);

	/** The number of protected macs. */
	public static final InProductMessagingParameter MAC_DEVICES_COUNT = from("bc_mac", Type.INTEGER);
	
	/** The region (country) the company is located (e.g. en-us, de-de). */
	public static final InProductMessagingParameter REGION = from("p_lid", Type.STRING);
	
	/** The language of the customer's account (e.g. en, de) */
	public static final InProductMessagingParameter LANGUAGE = from("p_lng", Type.STRING);
	
	/** The company signup date. */
	public static final InProductMessagingParameter COMPANY_SIGNUP_DATE = from("bc_ccd", Type.LONG);
	
	/** The premium subscription date. */
	public static final InProductMessagingParameter PREMIUM_SUBSCRIPTION_DATE = from("bc_spd", Type.LONG);

	/** The number of days for premium subscription to expire. */
	public static final InProductMessagingParameter PREMIUM_SUBSCRIPTION_DAYS_REMAINING = from("bc_lex", Type.INTEGER);
	
	/** The major part of the BC version. */
	public static final InProductMessagingParameter BC_VERSION_MAJOR = from("bc_vep", Type.STRING);
	
	/** The minor part of the BC version. */
	public static final InProductMessagingParameter BC_VERSION_MINOR = from("bc_ves", Type.STRING);
	
	/** The type of the current account. */
	public static final InProductMessagingParameter BC_TYPE = from("bc_typ", Type.INTEGER);
	
	/** The id of the reseller the current account is assigned to. */
	public static final InProductMessagingParameter BC_RESELLER = from("bc_res", Type.INTEGER);
	
	/** The active trials. */
	public static final InProductMessagingParameter BC_ACTIVE_TRIALS = from("bc_tre", Type.STRING);

	/** Collection of common parameters, looked up by name in {@link #from(String)}. */ 
	private static final Collection<InProductMessagingParameter> COMMON_PARAMETERS = 
		Arrays.asList(
				ACTION, ELEMENT, PRODUCT, VERSION, HELP_ID, CURRENT_AV_SUBSCRIPTION,
				DEVICES_COUNT, UNAPPROVED_DEVICES_COUNT, APPROVED_FREE_WIN_COUNT,
				APPROVED_FREE_SERVER_COUNT, TRIAL_PREMIUM_COUNT, PREMIUM_COUNT,
				PREMIUM_TRIAL_AVAILABLE, SECURE_LINE_TRIAL_AVAILABLE, SECURE_LINE_TRIAL_COUNT,
				SECURE_LINE_COUNT, MAC_DEVICES_COUNT, REGION, LANGUAGE, COMPANY_SIGNUP_DATE,
				PREMIUM_SUBSCRIPTION_DATE, PREMIUM_SUBSCRIPTION_DAYS_REMAINING,
				BC_VERSION_MAJOR, BC_VERSION_MINOR, BC_TYPE, BC_RESELLER, BC_ACTIVE_TRIALS
		);
	
	/** The name of the parameter. */
	private String name;
	
	/** The type that represents the value of the parameter. */
	private Type converter;
	
	/**
	 * Creates a IPM parameter from the name of the parameter. If the name is one of those
	 * which are common and defined as constants of the InProductMessagingParameter then
	 * that is returned. Otherwise a custom string parameter is returned with the name.
	 * 
	 * @param name the name of the parameter.
	 * @return the IPM parameter.
	 */
	@JsonCreator
	public static final InProductMessagingParameter from(@JsonProperty("name") final String name) {
		// COMMON_PARAMETERS is assigned after all the constants. They are built with the
		// two-argument overload, which does not read it, and calling this method from a constant
		// initializer would meet a null list.
		Optional<InProductMessagingParameter> maybeParameter = COMMON_PARAMETERS
			.stream()
			.filter(p -> p.name().equals(name))
			.findAny();
		if (maybeParameter.isPresent()) {
			return maybeParameter.get();
		}

		// Common names always return the shared constant, so == holds between them. Every other
		// name, including names read by Jackson, gets a new STRING parameter per call that is
		// equal by name to earlier ones but not identical.
		return from(name, Type.STRING);
	}

	/**
	 * Creates an IPM parameter from the name of the parameter.
	 * @param name the name of the parameter.
	 * @param type the type conforming to the value of the parameter.
	 */
	private static final InProductMessagingParameter from(final String name, final Type type) {
		// Null or empty names are handed to the ArgumentAssertion checks here.
		ArgumentAssertion.mustNotBeNullOrEmpty(name, "Parameter name");
		ArgumentAssertion.mustNotBeNull(type, "Parameter type");
		return new InProductMessagingParameter(name, type);
	}
	
	/**
	 * Hide the default bean constructor. 
	 */
	private InProductMessagingParameter() {
	}
	
	/**
	 * Creates the IPM parameter with the specified name and the value converter type.
	 * @param name the name of the parameter.
	 * @param converter the type of the parameter value.
	 */
	private InProductMessagingParameter(final String name, final Type converter) {
		this.name = name;
		this.converter = converter;
	}
	
	/**
	 * Get the name of the IPM parameter.
	 * @return the name of the IPM parameter.
	 */
	@JsonProperty("name")
	public String name() {
		return name;
	}
	
	/**
	 * Get the compatible type for parameter value.
	 *
	 * @return the compatible type of the parameter value.
	 */
	public Class<?> type() {
		// For example, Integer.class for INTEGER parameters.
		return converter.getType();
	}
	
	/**
	 * Null is rejected before the conversion test. Compatibility means the value's toString
	 * converts; see Type.isValueCompatible.
	 */
	public boolean isValueCompatible(final Object value) {
		Preconditions.checkArgument(value != null, "Value to check its compatibility must not be null");
		return converter.isValueCompatible(value);
	}
	
	/**
	 * Parses the specified value into the representation value.
	 * @param value the value to be parsed.
	 * @return the representation object of the parameter value.
	 */
	public Object parseValue(final String value) {
		// Unlike in parseOrDefault, an empty value is an error here, not a default.
		Preconditions.checkArgument(value != null && !value.isEmpty(), 
				"Value to parse must not be null or empty.");
		// Conversion failures propagate: "abc" or "3000000000" for an INTEGER parameter throws
		// NumberFormatException.
		return converter.convert(value);
	}
	
	/**
	 * Parses the value to the value type conforming to the parameter type. If the value to parse
	 * is <code>null</code> or empty then the default value is returned.
	 * 
	 * @param value the value to parse.
	 * @return the parsed parameter value or the default value.
	 */
	public Object parseOrDefault(final String value) {
		if (value == null || value.isEmpty()) {
			return converter.defaultValue();
		}
		return converter.convert(value);
	}

	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InProductMessagingParameter)) {
			return false;
		}
		InProductMessagingParameter that = (InProductMessagingParameter) obj;
		// Equality and hashCode use only the name; the value type is not compared.
		return name().equals(that.name());
	}
	
	
	@Override
	public int hashCode() {
		int result = 17;
		result = result * 37 + name().hashCode();
		return result;
	}
	
	@Override
	public String toString() {
		return "[" + name() + "]";
	}
	
	/**
	 * The Type represents the allowed types of IPM parameter values. The enumeration contains
	 * values for every IPM parameter type and provides also methods to convert the String
	 * representation to the corresponding type and extract type class.
	 * It also provides a default value for each parameter type to indicate that the parameter 
	 * does not have any relevant value.
	 *
	 */
	private static enum Type {
		/** The String type for values. */
		STRING(String.class) {
			@Override
			Object convert(String value) {
				return value;
			}

			@Override
			Object defaultValue() {
				return "";
			}
		},
		/** The int type for values. */
		INTEGER(Integer.class) {
			@Override
			Object convert(String value) {
				// Integer.valueOf accepts "+5" and "-5" but rejects " 5" and "5.0".
				return Integer.valueOf(value);
			}
			
			@Override
			Object defaultValue() {
				// -1 stands for no relevant value, so a real -1 cannot be told apart from the
				// default.
				return -1;
			}
		},
		/** The long type for values. */
		LONG(Long.class) {
			@Override
			Object convert(String value) {
				return Long.valueOf(value);
			}
			
			@Override
			Object defaultValue() {
				// The same marker as INTEGER, as a long.
				return -1L;
			}
		};
		
		private final Class<?> type;
		
		private Type(Class<?> type) {
			this.type = type;
		}
		
		/**
		 * Get the type for the value conforming to the parameter type.
		 * @return the type for the value conforming to the parameter type.
		 */
		Class<?> getType() {
			return type;
		}
		
		public boolean isValueCompatible(final Object value) {
			try {
				// Compatibility is a round trip through toString, so any object whose text
				// converts passes. STRING accepts everything, and Integer 7 passes LONG.
				// Conversion exceptions are caught and turned into false.
				convert(value.toString());
				return true;
			} catch (Exception exc) {
				return false;
			}
		}
		
		/**
		 * Converts the specified String value to representation conforming to the parameter type.
		 * 
		 * @param value the value to be converted.
		 * @return the representation of the value conforming to the parameter type.
		 */
		abstract Object convert(String value);
		
		/**
		 * Used by parseOrDefault for null or empty input.
		 */
		abstract Object defaultValue();
	}
}
