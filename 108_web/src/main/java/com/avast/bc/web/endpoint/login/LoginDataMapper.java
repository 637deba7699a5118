/*
 * Maps an HTTP login request to a Login value and maps the endpoint's outcome back to bytes. The
 * first username and first password parameters form the Login. Every success returns the same JSON
 * body, built once in the constructor with the main console link as its redirect. A suspended
 * account yields status 423, an unknown account 403, and any other exception is rethrown.
 */
package com.avast.bc.web.endpoint.login;

import com.avast.bc.common.exception.auth.SuspendedAccountException;
import com.avast.bc.common.exception.auth.UnknownAccountException;
import com.avast.bc.common.executionctx.BasicExecutionEnvironment;
import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.endpoint.mapping.CommonEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.bc.endpoint.mapping.model.http.EmptyResponse;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LoginDataMapper extends CommonEndpointDataMapper<Login, EmptyResponse> {

	private static final String RESPONSE = "{\"redirect\":\"%s\", \"success\":true}";
	private static final String PARAMETER_USERNAME = "username";
	private static final String PARAMETER_PASSWORD = "password";

	private final ByteString webServiceRedirectResponse;

	@Inject
	public LoginDataMapper(BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
		// Built once at construction, so the main link is read a single time; for a link /console
		// the body is {"redirect":"/console", "success":true}, stored as UTF-8 bytes.
		this.webServiceRedirectResponse = ByteString.copyFromUtf8(
				String.format(RESPONSE, businessConsoleLinkGenerator.main()));
	}


	@Override
	protected EnvironmentalData<Login> mapRequest(final Request request, final Response response) throws Exception {
		final List<String> userNames = request.getParameter(PARAMETER_USERNAME);
		final List<String> passwords = request.getParameter(PARAMETER_PASSWORD);
		// If either parameter is absent, the request fails with MissingLoginException before any
		// login is tried; values after the first are ignored.
		if (userNames.isEmpty() || passwords.isEmpty()) {
			throw new MissingLoginException();
		}

		final Login login = new Login(userNames.get(0), passwords.get(0));
		return EnvironmentalDataImpl.newEnvironmentalData(login, new BasicExecutionEnvironment());
	}

	@Override
	protected ByteString mapResponse(final Request request, final Response response) throws Exception {
		return webServiceRedirectResponse;
	}

	@Override
	protected ByteString mapError(final Request request, final Response response, final Exception e) throws Exception {
		if (e instanceof SuspendedAccountException) {
			// 423 Locked
			response.sendStatus(423);
			return null;
		} else if (e instanceof UnknownAccountException) {
			// 403 Forbidden
			response.sendStatus(403);
			return null;
		} else {
			throw e;
		}
	}
}
