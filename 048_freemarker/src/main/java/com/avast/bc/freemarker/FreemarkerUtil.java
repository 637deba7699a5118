/*
 * Renders FreeMarker templates found at the classpath root into either a String or a protobuf
 * ByteString. Every public overload funnels into internalRender, which builds a fresh
 * Configuration for each call, sets the charset as the template's default encoding, loads the
 * template by name and processes it with the property map into a StringWriter. The ByteString
 * variants then encode that string with the same charset. Loading, processing and encoding
 * failures surface as the unchecked FreemarkerUtilException.
 */
package com.avast.bc.freemarker;

import com.google.protobuf.ByteString;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FreemarkerUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(FreemarkerUtil.class);

    private static final String MSG_TEMPLATE_FILE = "Template file is rendering. [%s]";

    /**
     * Default charset, used both to read the template source and to encode the rendered text into
     * bytes.
     */
    private static final String CHARSET_NAME = "UTF-8";

    public static String renderToString(String templateName, Map<String, Object> templateProperties) throws FreemarkerUtilException {
      return internalRender(templateName, templateProperties, CHARSET_NAME);
    }

    public static String renderToString(String templateName, Map<String, Object> templateProperties,
        String charsetName) throws FreemarkerUtilException {
      return internalRender(templateName, templateProperties, charsetName);
    }

    public static ByteString render(String templateName, Map<String, Object> templateProperties) throws FreemarkerUtilException {
      try {
        // The same charset reads the template and encodes the output, so the bytes match the
        // template's declared encoding.
        return ByteString.copyFrom(internalRender(templateName, templateProperties, CHARSET_NAME), CHARSET_NAME);
      } catch (UnsupportedEncodingException e) {
        throw new FreemarkerUtilException(e);
      }
    }

    public static ByteString render(String templateName, Map<String, Object> templateProperties,
        String charsetName) throws FreemarkerUtilException {
      try {
        return ByteString.copyFrom(internalRender(templateName, templateProperties, charsetName), charsetName);
      } catch (UnsupportedEncodingException e) {
        throw new FreemarkerUtilException(e);
      }
    }

    private static String internalRender(String templateName, Map<String, Object> templateProperties, String charsetName)
            throws FreemarkerUtilException {
        // The Configuration is local, so no template cache survives between calls and each render
        // re-reads and re-parses the template.
        Configuration configuration = new Configuration();
        configuration.setDefaultEncoding(charsetName);
        // templates are loaded from the classpath root
        configuration.setClassForTemplateLoading(FreemarkerUtil.class, "/");
        try {
            LOGGER.debug(String.format(MSG_TEMPLATE_FILE, templateName));
            Template template = configuration.getTemplate(templateName);
            // The return value is computed before try-with-resources closes the writer, and
            // closing a StringWriter has no effect.
            try (Writer stringWriter = new StringWriter()) {
                template.process(templateProperties, stringWriter);
                return stringWriter.toString();
            }
        } catch (IOException | TemplateException e) {
            // IOException covers a missing or unreadable template, and TemplateException covers
            // errors raised while processing, such as undefined variables.
            throw new FreemarkerUtilException(e);
        }
    }
}
