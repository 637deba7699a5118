/*
 * Wraps requests under /onpremise/api/ and /api/ so that later code can get an HMAC of what the
 * client sent, keyed with the shared secret from IntegritySettings. For GET the HMAC covers the
 * query string and is built lazily on the first getHmac call. For any other method it covers the
 * body bytes, fed to a builder one at a time as they are read through getInputStream. The body
 * HMAC therefore exists only after the consumer has read the stream to its end, so getHmac must
 * come after reading. Both wrappers implement HmacHttpServletRequestWrapper, so callers can fetch
 * the value without knowing the method.
 */
package com.avast.bc.web.filter;

import com.avast.bc.onpremise.api.security.Hmac;
import com.avast.bc.onpremise.api.security.HmacBuilder;
import com.avast.bc.onpremise.api.security.settings.IntegritySettings;
import com.avast.business.exception.BusinessConsoleException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.FilterChain;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

@Named
public class HmacFilter extends OncePerRequestFilter {
	private final IntegritySettings integritySettings;

	@Inject
	public HmacFilter(IntegritySettings integritySettings) {
		this.integritySettings = integritySettings;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		HttpServletRequestWrapper wrappedRequest;
		// Every method other than GET, including HEAD and DELETE, takes the body-hashing path.
		if("GET".equals(request.getMethod())) {
			wrappedRequest = new GetHmacHttpServletRequestWrapper(request, integritySettings.getHmacSharedSecret());
		} else {
			wrappedRequest = new PostHmacHttpServletRequestWrapper(request, integritySettings.getHmacSharedSecret());
		}
		
		filterChain.doFilter(wrappedRequest, response);
	}

	@Override
	protected boolean shouldNotFilter(@SuppressWarnings("NullableProblems") HttpServletRequest request) throws ServletException {
		// Only the two API prefixes are wrapped; for example /api/x is wrapped and /console/x is
		// not.
		return !(request.getRequestURI().startsWith("/onpremise/api/") || request.getRequestURI().startsWith("/api/"));
	}

	/**
	 * Common view over both wrappers for fetching the HMAC.
	 */
	public interface HmacHttpServletRequestWrapper {
		Optional<Hmac> getHmac();
	}

	public static class GetHmacHttpServletRequestWrapper extends HttpServletRequestWrapper implements HmacHttpServletRequestWrapper {
		private Hmac hmac;
		private HmacBuilder hmacBuilder;

		public GetHmacHttpServletRequestWrapper(HttpServletRequest request, String hmacSharedSecret) {
			super(request);
			hmacBuilder = Hmac.newBuilder(hmacSharedSecret);
		}

		@Override
		public synchronized Optional<Hmac> getHmac() {
			if(hmac == null) {
				try {
					if(getQueryString() == null) {
						return Optional.empty();
					}

					// The query string is hashed as raw UTF-8 bytes, so the same parameters in a
					// different order or encoding give a different HMAC.
					hmac = hmacBuilder
						.message(getQueryString().getBytes("UTF-8"))
						.build();
				} catch(UnsupportedEncodingException e) {
					throw new BusinessConsoleException("An error has occurred while preparing HMAC.", e);
				}
			}
			return Optional.of(hmac);
		}
	}

	public static class PostHmacHttpServletRequestWrapper extends HttpServletRequestWrapper implements HmacHttpServletRequestWrapper {
		private Hmac hmac;
		private HmacBuilder hmacBuilder;

		PostHmacHttpServletRequestWrapper(HttpServletRequest request, String hmacSharedSecret) {
			super(request);
			hmacBuilder = Hmac.newBuilder(hmacSharedSecret);
		}

		@Override
		public ServletInputStream getInputStream() throws IOException {
			// Each call returns a new wrapper around the underlying stream, but all of them feed
			// this request's single builder, so they contribute to one HMAC.
			return new ServletInputStreamWrapper(getRequest().getInputStream());
		}

		@Override
		public Optional<Hmac> getHmac() {
			// The HMAC stays null until a read has returned -1, meaning the body was read to its
			// end; calling earlier throws instead of returning empty.
			if(hmac == null) {
				throw new BusinessConsoleException("No HMAC was computed yet.");
			}

			return Optional.of(hmac);
		}

		class ServletInputStreamWrapper extends ServletInputStream {
			private final ServletInputStream servletInputStream;

			ServletInputStreamWrapper(ServletInputStream servletInputStream) {
				this.servletInputStream = servletInputStream;
			}

			@Override
			public boolean isFinished() {
				return servletInputStream.isFinished();
			}

			@Override
			public boolean isReady() {
				return servletInputStream.isReady();
			}

			@Override
			public void setReadListener(ReadListener readListener) {
				servletInputStream.setReadListener(readListener);
			}

			@Override
			public int read() throws IOException {
				// Each byte read is appended to the builder, and the end-of-stream value -1
				// finishes the HMAC. Bulk reads inherited from InputStream call this method once
				// per byte, so they are hashed too.
				int read = servletInputStream.read();
				if(read != -1) {
					hmacBuilder.messagePart((byte) read);
				} else {
					hmac = hmacBuilder.build();
				}
				return read;
			}
		}
	}
}
