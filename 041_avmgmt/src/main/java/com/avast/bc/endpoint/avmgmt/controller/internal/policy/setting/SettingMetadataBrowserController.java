/*
 * Renders the setting-browser view for GET /settings/metadata/browser. The global host and port
 * from ServerClientSettings go into the model for the template to use. The endpoint is left out of
 * the Swagger documentation.
 */
package com.avast.bc.endpoint.avmgmt.controller.internal.policy.setting;

import com.avast.avm.config.settings.ServerClientSettings;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.annotations.ApiIgnore;

@ApiIgnore
@Controller
public class SettingMetadataBrowserController {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingMetadataBrowserController.class);

    private final ServerClientSettings settings;

    @Inject
    public SettingMetadataBrowserController(ServerClientSettings settings) {
        this.settings = settings;
    }

    @RequestMapping(method = RequestMethod.GET, value = "/settings/metadata/browser")
    public String settingBrowser(HttpServletRequest request, Model model) {
        model.addAttribute("host", settings.getGlobal().getHost());
        model.addAttribute("port", settings.getGlobal().getPort());

        // Because the class is a plain @Controller and not a @RestController, this string is
        // resolved as a view name, not written as a response body.
        return "setting-browser";
    }

}
