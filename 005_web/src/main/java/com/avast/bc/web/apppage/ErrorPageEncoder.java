/*
 * Renders an ErrorPageModel by turning its error model into an error PageModel. The inherited
 * encoder, always in English, then encodes it.
 */
package com.avast.bc.web.apppage;

import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.common.freemarker.FreeMarkerManager;
import com.avast.bc.web.common.model.ErrorPageModel;
import com.avast.bc.web.common.model.PageModel;
import com.avast.bc.web.common.response.AbstractPageEncoder;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.jboss.netty.buffer.ChannelBuffer;

@Named
public class ErrorPageEncoder extends AbstractPageEncoder {

    @Override
    protected Locale getLocale(RequestWrapper requestWrapper) {
        // Uses English whatever the request says.
        return Locale.ENGLISH;
    }

    @Inject
    public ErrorPageEncoder(FreeMarkerManager freeMarkerManager) {
        super(freeMarkerManager);
    }

    @Override
    public Class<?> getSupportedType() { return ErrorPageModel.class; }

    @Override
    public ChannelBuffer encode(RequestWrapper request, Object input) throws Exception {
        // The cast assumes the input is of the supported type.
        ErrorPageModel epm = (ErrorPageModel) input;

        PageModel pageModel = PageModel.createErrorPage(epm.getErrorModel());

        return super.encode(request, pageModel);
    }
}
