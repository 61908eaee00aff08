/*
 * Answers GET /invalid with the JSON body {"result": "Invalid Session"}, rendered through the
 * social module's shared Jackson view.
 */
package com.selnoto.bpms.social.controller;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.json.MappingJacksonJsonView;

/**
 * Controller for Validation
 */
@Controller
public class ValidationController {

	//	Renders the model as JSON.
	@Autowired
	@Qualifier(value = "social.jsonView")
	private MappingJacksonJsonView jsonView;

	/**
	 * Return invalid signal to client
	 * @return
	 * 				ModelAndView
	 */
	@RequestMapping(value = "/invalid", method = RequestMethod.GET)
	public @ResponseBody final ModelAndView invalid(ModelMap model) {
		// The capital S differs from the "Invalid session" text returned by CommentController, so
		// clients comparing the string must allow for both spellings.
		model.put("result", "Invalid Session");
		return new ModelAndView(jsonView, model);
	}
}
