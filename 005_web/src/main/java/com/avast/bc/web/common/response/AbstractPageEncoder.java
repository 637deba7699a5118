/*
 * Renders a PageModel into a UTF-8 HTML payload with FreeMarker. encode sets a default content
 * type, asks the subclass for a locale, loads the page's template through FreeMarkerManager,
 * builds the data map with createFtlModel and processes the template into a Netty buffer.
 * Subclasses supply getLocale and may extend createFtlModel.
 */
package com.avast.bc.web.common.response;

import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.common.TemplateLocation;
import com.avast.bc.web.common.freemarker.FreeMarkerManager;
import com.avast.bc.web.common.model.PageModel;

import freemarker.template.Template;

import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPageEncoder implements HttpResponseEncoder {

	protected static final String FTLM_MODEL = "model";
	protected static final String FTLM_PAGE = "page";

	private static Logger logger = LoggerFactory.getLogger(AbstractPageEncoder.class);

	protected FreeMarkerManager freeMarkerManager;

	public AbstractPageEncoder(FreeMarkerManager freeMarkerManager) {
		this.freeMarkerManager = freeMarkerManager;
	}

	@Override
	public Class<?> getSupportedType() {
		return PageModel.class;
	}

	@Override
	public ChannelBuffer encode(RequestWrapper request, Object input) throws Exception {
		// The input must be a PageModel, the type reported by getSupportedType; any other object
		// fails here with a ClassCastException.
		PageModel pageModel = (PageModel) input;

		// default the response content type to HTML unless already set
		if (!request.getAttributes().containsKey("Response:Content-Type")) {
			// The default is written only when the key is absent, so a content type already set on
			// the request attributes wins over text/html.
			request.getAttributes().put("Response:Content-Type", "text/html");
		}

		// find template to generate content
		TemplateLocation baseLocation = pageModel.getTemplateLocation();
		TemplateLocation finalLocation = baseLocation;
		Locale locale = getLocale(request);
		logger.debug("Trying to load freemarker template: {}.", finalLocation.evaluate());
		Template template = null;
		// On FileNotFoundException the lookup is retried once with baseLocation.evaluate(), and a
		// failure there propagates to the caller.
		try {
			template = freeMarkerManager.getTemplate(locale, finalLocation.evaluate());
		} catch (FileNotFoundException e) {
			logger.debug("Trying to fallback to template: {}.", baseLocation.evaluate());
			template = freeMarkerManager.getTemplate(locale, baseLocation.evaluate());
		}
		// A null template is turned into an IllegalStateException rather than failing later in
		// process.
		if (template == null) {
			throw new IllegalStateException("Unable to find page template!");
		}
		logger.debug("Template {}, loaded for locale: {}", template.getName(), locale);

		// prepare model
		Map<String, Object> container = createFtlModel(request, pageModel);

		// create payload using model object and a freemarker template
		StringWriter stringWriter = new StringWriter(4 * 1024);
		try {
			template.process(container, stringWriter);
		} catch (Exception e) {
			// The template name and message are logged, then the same exception is rethrown so the
			// caller still sees the original failure.
			logger.error("Error while processing template {}: {}", template.getName(), e.getMessage());
			throw e;
		}

		logger.debug("Template: {} processed ... writing output to payload.", template.getName());
		// The rendered text is encoded as UTF-8 and copied into a new buffer.
		return ChannelBuffers.copiedBuffer(stringWriter.toString().getBytes("utf-8"));
	}

	/**
	 * Chooses the locale passed to FreeMarkerManager, and so which localized template is loaded.
	 */
	protected abstract Locale getLocale(RequestWrapper request);

	/**
	 * Returns two top-level keys: "model", a map of the request path and method, and "page", the
	 * page object from the PageModel.
	 */
	protected Map<String, Object> createFtlModel(RequestWrapper request, PageModel pageModel) {
		Map<String, Object> container = new HashMap<String, Object>();

		Map<String, Object> model = new HashMap<String, Object>();
		model.put("path", request.getPath());
		model.put("method", request.getMethod());
		container.put(FTLM_MODEL, model);

		container.put(FTLM_PAGE, pageModel.getPage());

		return container;
	}

}
