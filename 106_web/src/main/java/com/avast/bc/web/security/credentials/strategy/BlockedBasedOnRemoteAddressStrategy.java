/*
 * Counts failed logins per client address of the current Spring request and ignores the username,
 * so every account tried from one address shares one counter.
 */
package com.avast.bc.web.security.credentials.strategy;

import com.avast.bc.web.security.credentials.InvalidCredentialsKey;

import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class BlockedBasedOnRemoteAddressStrategy implements BlockedBasedOnStrategy
{
	@Override
	public InvalidCredentialsKey get(String username)
	{
		return new InvalidCredentialsKey(remoteAddress());
	}

	private String remoteAddress()
	{
		// Spring must have bound a servlet request to the current thread, because the address is
		// read from the request context holder.
		final String remoteAddr = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getRemoteAddr();
		// A blank address falls back to one fixed key, so every such client shares a single
		// counter.
		return StringUtils.hasText(remoteAddr) ? remoteAddr : "<global-block>";
	}
}
