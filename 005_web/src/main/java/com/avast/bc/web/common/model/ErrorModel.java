/*
 * Describes an error as a key suffix, header and description message keys, positional parameters
 * and a follow-up action, and turns part of that into a flat list of name/value pairs and back.
 * toParams writes the suffix, the parameters and the action; the action then appends its own
 * pairs. fromParams reads the same names back through createIndex, so each name may appear only
 * once in the list. The header key, description key and custom-header flag are never written to or
 * read from pairs. Builder and the shared constants create instances with the same defaults as the
 * no-argument constructor.
 */
package com.avast.bc.web.common.model;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ErrorModel {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Pair names used by toParams and fromParams; TOKEN_PARAMS is only a prefix, followed by the
	 * parameter index.
	 */
	private static final String TOKEN_KEY = "error";
	private static final String TOKEN_PARAMS = "p";
	private static final String TOKEN_ACTION = "action";
	private static final String TOKEN_LINK_TARGET = "target";
	private static final String TOKEN_LINK_DESCRIPTION_KEY = "ldk";

	/**
	 * These defaults match Builder's, so `new ErrorModel()` and an untouched Builder give the same
	 * state.
	 */
	private String errorKeySuffix = "default";
	private boolean useCustomHeaderDesc = false;
	private String errorHeaderKey = "frontend.exception.header.default";
	private String errorDescKey = "frontend.exception.desc.default";
	private String[] params = new String[0];
	private ErrorModel.Action action = new HomeAction();

	/**
	 * Shared instances; BasicHandler wraps DEFAULT and ACCESS_DENIED in ErrorPageModel when
	 * request handling fails.
	 */
	public static ErrorModel DEFAULT = new ErrorModel.Builder().setErrorDescKey("default").createErrorModel();
	public static ErrorModel ACCESS_DENIED = new ErrorModel.Builder().setErrorKeySuffix("access_denied")
			.createErrorModel();
	public static ErrorModel INVALID_TOKEN = new ErrorModel.Builder().setErrorKeySuffix("invalid_token")
			.createErrorModel();
	public static ErrorModel EMAIL_ALREADY_USED = new ErrorModel.Builder().setErrorKeySuffix("email_already_used")
			.createErrorModel();
	public static ErrorModel SOCIAL_CANNOT_JOIN_AUTOMATICALLY = new Builder().setErrorKeySuffix("duplicate_fb")
			.createErrorModel();

	public ErrorModel() {
	}

	/**
	 * Keeps the given array and action by reference, so later changes to them show through this
	 * model.
	 */
	protected ErrorModel(final String errorKeySuffix, final boolean useCustomHeaderDesc, final String errorHeaderKey,
			final String errorDescKey, final String[] params, final Action action) {
		this.errorKeySuffix = errorKeySuffix;
		this.useCustomHeaderDesc = useCustomHeaderDesc;
		this.errorHeaderKey = errorHeaderKey;
		this.errorDescKey = errorDescKey;
		this.params = params;
		this.action = action;
	}

	public ErrorModel.Action getAction() {
		return action;
	}

	public String[] getParams() {
		return params;
	}

	public String getErrorKeySuffix() {
		return errorKeySuffix;
	}

	public boolean isUseCustomHeaderDesc() {
		return useCustomHeaderDesc;
	}

	public String getErrorHeaderKey() {
		return errorHeaderKey;
	}

	public String getErrorDescKey() {
		return errorDescKey;
	}

	public enum ActionCode {
		HOME("home"),
		CLOSE("close"),
		LINK("link");

		/**
		 * Key-to-constant lookup built once when the enum loads; Maps.uniqueIndex would reject two
		 * constants with the same key.
		 */
		private static Map<String, ErrorModel.ActionCode> keyIndex = Maps.uniqueIndex(ImmutableList.copyOf(values()),
				new Function<ErrorModel.ActionCode, String>() {
					@Override
					public String apply(@Nullable ErrorModel.ActionCode input) {
						return input.getKey();
					}
				});

		/**
		 * Returns null for an unknown key instead of throwing, which fromParams treats as "keep
		 * the current action".
		 */
		public static ErrorModel.ActionCode fromKey(final String key) {
			if (!keyIndex.containsKey(key)) {
				return null;
			}

			return keyIndex.get(key);
		}

		private String key;

		ActionCode(final String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	/**
	 * The base toParams and fromParams do nothing, so HOME and CLOSE add and read no extra pairs.
	 */
	public static abstract class Action {

		public abstract ErrorModel.ActionCode getCode();

		public void toParams(final List<NameValuePair> nameValuePairs) {

		}

		public void fromParams(List<NameValuePair> nameValuePairs) {

		}
	}

	public static class CloseAction extends ErrorModel.Action {
		@Override
		public ErrorModel.ActionCode getCode() {
			return ErrorModel.ActionCode.CLOSE;
		}
	}

	public static class HomeAction extends ErrorModel.Action {
		@Override
		public ErrorModel.ActionCode getCode() {
			return ErrorModel.ActionCode.HOME;
		}
	}

	public static class LinkAction extends ErrorModel.Action {
		private String url;
		private String descriptionKey;

		@Override
		public ErrorModel.ActionCode getCode() {
			return ErrorModel.ActionCode.LINK;
		}

		public LinkAction() {
		}

		public LinkAction(final String url, final String descriptionKey) {
			this.url = url;
			this.descriptionKey = descriptionKey;
		}

		public String getUrl() {
			return url;
		}

		public String getDescriptionKey() {
			return descriptionKey;
		}

		/**
		 * Receives the whole list, including the error's own pairs, and picks out only target and
		 * ldk; a missing name leaves that field unchanged.
		 */
		@Override
		public void fromParams(final List<NameValuePair> nameValuePairs) {
			Map<String, String> index = ErrorModel.createIndex(nameValuePairs);

			if (index.containsKey(TOKEN_LINK_TARGET)) {
				url = index.get(TOKEN_LINK_TARGET);
			}
			if (index.containsKey(TOKEN_LINK_DESCRIPTION_KEY)) {
				descriptionKey = index.get(TOKEN_LINK_DESCRIPTION_KEY);
			}
		}

		/**
		 * Both pairs are added even when url or descriptionKey is null.
		 */
		@Override
		public void toParams(final List<NameValuePair> nameValuePairs) {
			nameValuePairs.add(new BasicNameValuePair(TOKEN_LINK_TARGET, url));
			nameValuePairs.add(new BasicNameValuePair(TOKEN_LINK_DESCRIPTION_KEY, descriptionKey));
		}
	}

	/**
	 * Example: suffix "access_denied", params {"a","b"} and LinkAction("u","d") add
	 * error=access_denied, p0=a, p1=b, action=link, target=u, ldk=d, in that order.
	 */
	public void toParams(final List<NameValuePair> nameValuePairs) {
		nameValuePairs.add(new BasicNameValuePair(TOKEN_KEY, errorKeySuffix));

		for (int i = 0; i < params.length; ++i) {
			final String param = params[i];
			nameValuePairs.add(new BasicNameValuePair(TOKEN_PARAMS + i, param));
		}

		nameValuePairs.add(new BasicNameValuePair(TOKEN_ACTION, action.getCode().getKey()));
		action.toParams(nameValuePairs);
	}

	/**
	 * Unlike the other fields, params is always replaced, with an empty array when no p0 exists.
	 */
	public void fromParams(final List<NameValuePair> nameValuePairs) {
		Map<String, String> index = createIndex(nameValuePairs);

		if (index.containsKey(TOKEN_KEY)) {
			errorKeySuffix = index.get(TOKEN_KEY);
		}
		List<String> tmpParams = Lists.newLinkedList();
		// Collects p0, p1, ... until the first missing index, so p0, p1, p3 gives {p0, p1} and p3
		// is dropped.
		for (int i = 0;; ++i) {
			final String paramKey = TOKEN_PARAMS + i;
			if (!index.containsKey(paramKey)) {
				break;
			}
			else {
				tmpParams.add(index.get(paramKey));
			}
		}
		params = tmpParams.toArray(new String[tmpParams.size()]);

		// A missing or unrecognised action name leaves the current action in place.
		ErrorModel.Action tmpAction = null;
		ErrorModel.ActionCode actionCode = null;
		if (index.containsKey(TOKEN_ACTION)) {
			actionCode = ErrorModel.ActionCode.fromKey(index.get(TOKEN_ACTION));
			if (actionCode != null) {
				switch (actionCode) {
					case HOME:
						tmpAction = new HomeAction();
						break;
					case CLOSE:
						tmpAction = new CloseAction();
						break;
					case LINK:
						tmpAction = new LinkAction();
						break;
					// All three constants have a case, so this branch is reached only if a new
					// ActionCode gets no case here.
					default:
						throw new UnsupportedOperationException(String.format("Unsupported value of action code (%s).",
								actionCode));
				}
			}
		}

		if (tmpAction != null) {
			// The new action reads its own pairs from the same list before it replaces the old
			// one.
			tmpAction.fromParams(nameValuePairs);
			action = tmpAction;
		}

	}

	/**
	 * Throws IllegalStateException when a name repeats, so a list with, say, two "p0" pairs fails
	 * the whole fromParams call.
	 */
	private static Map<String, String> createIndex(final List<NameValuePair> nameValuePairs) {
		Map<String, String> index = Maps.newHashMap();
		for (final NameValuePair nvp : nameValuePairs) {
			if (index.containsKey(nvp.getName())) {
				throw new IllegalStateException("Multiple occurrence of single key not supported!");
			}
			index.put(nvp.getName(), nvp.getValue());
		}

		return index;
	}

	/**
	 * Fluent builder; each setter returns this so calls can be chained before createErrorModel.
	 */
	public static class Builder {
		private String errorKeySuffix = "default";
		private boolean useCustomHeaderDesc = false;
		private String errorHeaderKey = "frontend.exception.header.default";
		private String errorDescKey = "frontend.exception.desc.default";
		private String[] params = new String[0];
		private ErrorModel.Action action = new HomeAction();

		public ErrorModel.Builder setErrorKeySuffix(String errorKeySuffix) {
			this.errorKeySuffix = errorKeySuffix;
			return this;
		}

		public ErrorModel.Builder setUseCustomHeaderDesc(boolean useCustomHeaderDesc) {
			this.useCustomHeaderDesc = useCustomHeaderDesc;
			return this;
		}

		public ErrorModel.Builder setErrorHeaderKey(String errorHeaderKey) {
			this.errorHeaderKey = errorHeaderKey;
			return this;
		}

		public ErrorModel.Builder setErrorDescKey(String errorDescKey) {
			this.errorDescKey = errorDescKey;
			return this;
		}

		public ErrorModel.Builder setParams(String[] params) {
			this.params = params;
			return this;
		}

		public ErrorModel.Builder setAction(ErrorModel.Action action) {
			this.action = action;
			return this;
		}

		/**
		 * Every call makes a new model, but models from the same builder share its params array
		 * and action object.
		 */
		public ErrorModel createErrorModel() {
			return new ErrorModel(errorKeySuffix, useCustomHeaderDesc, errorHeaderKey, errorDescKey, params, action);
		}
	}
}
