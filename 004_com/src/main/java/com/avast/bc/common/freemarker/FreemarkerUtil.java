package com.avast.bc.common.freemarker;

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

/**
 * Renders classpath FreeMarker templates; every failure reaches callers as the checked
 * FreemarkerUtilException.
 */
public class FreemarkerUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(FreemarkerUtil.class);

    private static final String MSG_TEMPLATE_FILE = "Template file is rendering. [%s]";
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Render freemarker template to string.
     *
     * @param templateName       Name of freemarker template located under resources.
     * @param templateProperties Parameters to be substituted into template.
     * @return String.
     * @throws FreemarkerUtilException Is thrown if template rendering goes wrong.
     */
    public static String renderToString(String templateName, Map<String, Object> templateProperties) throws FreemarkerUtilException {

        // The template is read as UTF-8.
        return internalRender(templateName, templateProperties, CHARSET_NAME);
    }

    /**
     * Render freemarker template to string.
     *
     * @param templateName       Name of freemarker template located under resources.
     * @param templateProperties Parameters to be substituted into template.
     * @param charsetName        Charset name to be used.
     * @return String.
     * @throws FreemarkerUtilException Is thrown if template rendering goes wrong.
     */
    public static String renderToString(String templateName, Map<String, Object> templateProperties, String charsetName)
            throws FreemarkerUtilException {

        // The same charset is used to read the template file.
        return internalRender(templateName, templateProperties, charsetName);
    }

    /**
     * Render freemarker template to string with UTF-8 encoding.
     *
     * @param templateName       Name of freemarker template located under resources.
     * @param templateProperties Parameters to be substituted into template.
     * @return ByteString representation of template.
     */
    public static ByteString render(String templateName, Map<String, Object> templateProperties) throws FreemarkerUtilException{
        try {
            // One charset both reads the template and encodes the output bytes, so the bytes match
            // the template's encoding.
            return ByteString.copyFrom(internalRender(templateName, templateProperties, CHARSET_NAME), CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            throw new FreemarkerUtilException(e);
        }
    }

    /**
     * Render freemarker template to string with specific encoding.
     *
     * @param templateName       Name of freemarker template located under resources.
     * @param templateProperties Parameters to be substituted into template.
     * @param charsetName        charset name.
     * @return ByteString representation of template.
     */
    public static ByteString render(String templateName, Map<String, Object> templateProperties, String charsetName) throws FreemarkerUtilException {
        try {
            // An unknown charset name fails here with UnsupportedEncodingException, which is
            // wrapped like every other rendering failure.
            return ByteString.copyFrom(internalRender(templateName, templateProperties, charsetName), charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new FreemarkerUtilException(e);
        }
    }

    private static String internalRender(String templateName, Map<String, Object> templateProperties, String charsetName) throws FreemarkerUtilException {
        // A new Configuration is built on every call, so no settings or cached templates are
        // shared between renders.
        Configuration configuration = new Configuration();
        configuration.setDefaultEncoding(charsetName); // use the given charset instead of the platform default
        // Template names are resolved from the classpath root, e.g. "mail/a.ftl" is loaded from
        // "/mail/a.ftl".
        configuration.setClassForTemplateLoading(FreemarkerUtil.class, "/");

        // load template from class path
        try {
            LOGGER.debug(String.format(MSG_TEMPLATE_FILE, templateName));
            Template template = configuration.getTemplate(templateName);

            // render the template + model to a string
            try (final Writer stringWriter = new StringWriter()) {

                // process template with data model and store in output
                template.process(templateProperties, stringWriter);
                // Read before the writer is closed; closing a StringWriter keeps its content.
                return stringWriter.toString();
            }

        } catch (IOException | TemplateException e) {
            // Covers both a template that cannot be loaded and one that fails while processing the
            // model.
            throw new FreemarkerUtilException(e);
        }
    }
}
