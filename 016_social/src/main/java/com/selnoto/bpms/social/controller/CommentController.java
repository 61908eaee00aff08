/*
 * Serves JSON endpoints under /comments that save, delete, list and count comments, each passing
 * its work to CommentService and rendering through the injected Jackson view. Save and delete
 * first look for an application state on the request and answer with a short result string. Their
 * cache invalidation, and the delete itself, run in DeferredResult completion callbacks. List
 * endpoints fill paging and ordering defaults, query the service, then add creator display names.
 * The plain count and the multi-thread count share CacheHandler's cache, keyed
 * "/count/{moduleId}/{threadId}", while the other count endpoints always query the service.
 */
package com.selnoto.bpms.social.controller;

import com.google.common.cache.LoadingCache;
import com.selnoto.bpms.social.auth.SocialApplicationState;
import com.selnoto.bpms.social.cache.CacheHandler;
import com.selnoto.bpms.social.model.Comment;
import com.selnoto.bpms.social.service.CommentService;
import com.selnoto.tempo.orgmapping.exception.OrganizationMappingException;
import com.selnoto.tempo.orgmapping.service.OrganizationUserService;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.selnoto.tempo.web.ApplicationState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.beans.factory.access.SingletonBeanFactoryLocator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.async.DeferredResult;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.json.MappingJacksonJsonView;

@Controller
@RequestMapping(value = "/comments")
public class CommentController {

	private static final Logger LOG = LoggerFactory.getLogger(CommentController.class);
	
	/**
	 * Set once through the qualified setter below. Every endpoint and callback goes through it.
	 */
	private CommentService commentService;

	//	Renders the model as JSON.
	@Autowired
	@Qualifier(value = "social.jsonView")
	private MappingJacksonJsonView jsonView;

	@Autowired
	@Qualifier(value = "social.commentService")
	public final void setCommentService(CommentService service)
	{
		this.commentService = service;
	}

	/**
	 * Saves the bound comment and answers {"result": "saved" | "error" | "Invalid session"}. The
	 * service call runs during the request, and cache invalidation waits for the completion
	 * callback.
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public @ResponseBody DeferredResult<ModelAndView> addComment(ModelMap model,
			@ModelAttribute("comment") final Comment comment, HttpServletRequest request) {

		final HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(request);
		// A null state means the request has no valid session. In that case nothing is saved and
		// no callbacks are registered.
		ApplicationState appState = SocialApplicationState.getCurrentInstance(requestWrapper);

		DeferredResult<ModelAndView> deferredResult = new DeferredResult<>();
		// The response is built from result, not model, so the bound "comment" attribute is
		// cleared out of model.
		model.clear();

		Map<String, String> result = new HashMap<>();

		if (appState != null) {
			try {
				// A RuntimeException from the service is logged and reported as "error" in the
				// body rather than surfacing as a failed request.
				commentService.addComment(comment);
				result.put("result", "saved");
			} catch (RuntimeException e) {
				LOG.warn(" Error while insert", e);
				result.put("result", "error");
			}

			deferredResult.onTimeout(new Runnable() {

				@Override
				public void run() {
					LOG.warn(" Error while insert");

				}
			});

			// The callback is registered whether or not the save succeeded, so invalidation also
			// happens after an "error" result.
			deferredResult.onCompletion(new Runnable() {

				@Override
				public void run() {
					//	Since a new comment is added we should invalidate our cache.
					LoadingCache<String, Long> cache = CacheHandler.getCommentsCountCache();
					//	We have to invalidate both the "all comments" count cache and the module and thread specific one
					cache.invalidate("/count/" + "null" + "/" + "null");
					// Keys follow the string concatenation used by getCommentsCount: with no
					// parameters, null concatenates to "null", giving "/count/null/null". For type
					// id 5 and thread "abc" the key is "/count/5/abc". Other keys, such as a
					// module-only total "/count/5/null", are not invalidated here and age out
					// after five minutes.
					cache.invalidate("/count/" + comment.getRefCommentTypeId() + "/" + comment.getThreadId());
				}
			});
		} else {
			result.put("result", "Invalid session");
		}

		// The result is set immediately, so the response does not wait on any further asynchronous
		// work.
		deferredResult.setResult(new ModelAndView(jsonView, result));
		LOG.debug("Sending response!");
		return deferredResult;

	}

	/**
	 * Answers "Deleted" before anything is removed. The service delete and cache clearing run only
	 * in the completion callback, so a failure there is not reflected in the response.
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.GET)
	public @ResponseBody DeferredResult<ModelAndView> deleteComment(ModelMap model,
			@RequestParam(required = true) final Long commentID) {

		DeferredResult<ModelAndView> deferredResult = new DeferredResult<>();

		// The request is taken from the thread-bound RequestContextHolder because this handler
		// does not declare an HttpServletRequest parameter. It must be read on the request thread.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		ApplicationState appState = SocialApplicationState.getCurrentInstance(new HttpServletRequestWrapper(request));
		// Without a valid session, the method returns before any callback is registered, so
		// nothing is deleted.
		if (appState == null) {
			model.put("result", "Invalid session");
			deferredResult.setResult(new ModelAndView(jsonView, model));
			return deferredResult;
		}

		model.put("result", "Deleted");

		deferredResult.setResult(new ModelAndView(jsonView, model));
		deferredResult.onTimeout(new Runnable() {

			@Override
			public void run() {
				LOG.warn(" Error while Delete");
			}
		});

		deferredResult.onCompletion(new Runnable() {

			@Override
			public void run() {
				// The id cannot be mapped to a module or thread key here, so every cached count is
				// cleared rather than only the affected ones.
				commentService.deleteComment(commentID);
				//	A comment was removed, so cached counts are no longer valid.
				CacheHandler.getCommentsCountCache().invalidateAll();
			}
		});

		LOG.debug("Sending response!");
		return deferredResult;
	}

	/**
	 * Lists one page of comments, with moduleId and threadId passed through as given, including
	 * null.
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getComments(ModelMap model,  
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId, 
			@RequestParam(required = false) String orderCol, 
			@RequestParam(required = false) Boolean orderAsc, 
			@RequestParam(required = false) Integer start, 
			@RequestParam(required = false) Integer max) {

		LOG.debug("moduleId: " + moduleId + " | threadId: " + threadId + " | orderCol: " + orderCol + " | orderAsc: " + orderAsc + " | start: " + start + " | max: " + max);

		//	Set default values if nothing was passed in
		if (orderCol == null) 
			orderCol = "createdDate";
		// Paging is sanitised: start=-3 and max=0 become start=0 and max=10. Any positive max is
		// passed through unchanged.
		if ((start == null) || (start < 0)) 
			start = 0;
		if ((max == null) || (max <= 0)) 
			max = 10;
		if (orderAsc == null) 
			orderAsc = false;

		// The service receives the filled defaults: "createdDate", orderAsc false, start and max.
		// Whatever it returns, including null, goes through setUserDisplayNames and into the
		// "comments" key.
		List<Comment> comments =  commentService.getComments(moduleId, threadId, orderCol, orderAsc, start, max);
		
		// set display names before returning to caller.
		setUserDisplayNames(comments); 

		model.put("comments", comments);

		return new ModelAndView(jsonView, model);
	}


	/**
	 * Lists one page of comments by the given user, with the same defaults as /list.
	 */
	@RequestMapping(value = "/list/user", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentsByUser(ModelMap model,
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId, 
			@RequestParam(required = true) String user, 
			@RequestParam(required = false) String orderCol, 
			@RequestParam(required = false) Boolean orderAsc, 
			@RequestParam(required = false) Integer start, 
			@RequestParam(required = false) Integer max) {

		//	Set default values if nothing was passed in
		if (orderCol == null) 
			orderCol = "createdDate";
		if ((start == null) || (start < 0)) 
			start = 0;
		if ((max == null) || (max <= 0)) 
			max = 10;
		if (orderAsc == null) 
			orderAsc = false;
		// Unlike the other list endpoints, a missing moduleId is sent to the service as 0 rather
		// than null.
		if (moduleId == null) 
			moduleId = new Long(0);

		List<Comment> comments = commentService.getCommentsByUser(moduleId, threadId, user, orderCol, orderAsc, start, max);
		
		// set display names before returning to caller.
		setUserDisplayNames(comments); 
		
		model.put("comments", comments);

		return new ModelAndView(jsonView, model);
	}
	
	/**
	 * Lists comments for one day, parsed from a yyyy-MM-dd parameter, with the same paging
	 * defaults.
	 */
	@RequestMapping(value = "/list/date", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentsByDate(ModelMap model, 
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId, 
			@RequestParam(required = true) @DateTimeFormat(pattern="yyyy-MM-dd") 
			Date date, 
			@RequestParam(required = false) String orderCol, 
			@RequestParam(required = false) Boolean orderAsc, 
			@RequestParam(required = false) Integer start,
			@RequestParam(required = false) Integer max) {

		//	Set default values if nothing was passed in
		if (orderCol == null) 
			orderCol = "createdDate";
		if ((start == null) || (start < 0)) 
			start = 0;
		if ((max == null) || (max <= 0)) 
			max = 10;
		if (orderAsc == null) 
			orderAsc = false;

		List<Comment> comments = commentService.getCommentsByDate(moduleId, threadId, date, orderCol, orderAsc, start, max);
		
		// set display names before returning to caller.
		setUserDisplayNames(comments);
		
		model.put("comments", comments);

		return new ModelAndView(jsonView, model);
	}
	
	/**
	 * Lists comments after fromDate (yyyy-MM-dd), with the same defaults as /list.
	 */
	@RequestMapping(value = "/list/afterDate", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentsAfterDate(ModelMap model, 
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId, 
			@RequestParam(required = true) @DateTimeFormat(pattern="yyyy-MM-dd") 
			Date fromDate, 
			@RequestParam(required = false) String orderCol, 
			@RequestParam(required = false) Boolean orderAsc, 
			@RequestParam(required = false) Integer start, 
			@RequestParam(required = false) Integer max) {

		//	Set default values if nothing was passed in
		if (orderCol == null) 
			orderCol = "createdDate";
		if ((start == null) || (start < 0)) 
			start = 0;
		if ((max == null) || (max <= 0)) 
			max = 10;
		if (orderAsc == null) 
			orderAsc = false;

		List<Comment> comments = commentService.getCommentsAfterDate(moduleId, threadId, fromDate, orderCol, orderAsc, start, max);
		
		// set display names before returning to caller.
		setUserDisplayNames(comments);
		
		model.put("comments", comments);

		return new ModelAndView(jsonView, model);
	}
	
	/**
	 * Lists comments after the given comment id, with the same defaults as /list.
	 */
	@RequestMapping(value = "/list/afterId", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentsAfterID(ModelMap model, 
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId, 
			@RequestParam(required = true) Long commentId, 
			@RequestParam(required = false) String orderCol, 
			@RequestParam(required = false) Boolean orderAsc, 
			@RequestParam(required = false) Integer start, 
			@RequestParam(required = false) Integer max) {

		//	Set default values if nothing was passed in
		if (orderCol == null) 
			orderCol = "createdDate";
		if ((start == null) || (start < 0)) 
			start = 0;
		if ((max == null) || (max <= 0)) 
			max = 10;
		if (orderAsc == null) 
			orderAsc = false;

		List<Comment> comments = commentService.getCommentsAfterID(moduleId, threadId, commentId, orderCol, orderAsc, start, max); 
		
		// set display names before returning to caller.
		setUserDisplayNames(comments);
		
		model.put("comments", comments);

		return new ModelAndView(jsonView, model);
	}
	
	/**
	 * Returns {"total": n}. The value comes from the shared cache when present, otherwise from the
	 * service, and is then cached.
	 */
	@RequestMapping(value = "/count", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentsCount(ModelMap model,
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId) {

		LoadingCache<String, Long> cache = CacheHandler.getCommentsCountCache();
		Long count = null;
		try {
			// On a miss, the null-returning loader makes Guava throw. The empty catch turns that
			// into count == null, which takes the database path below.
			count = cache.get("/count/" + moduleId + "/" + threadId);
		} catch (Exception e) {	//	This could happen if cache.get() returns a null
		}
		//	If we could not get the count from the cache by now, go fetch it from the database and put it into cache
		if(count == null) {
			count = commentService.getCommentsCount(moduleId, threadId);
			LOG.debug("putting comments count into cache.");
			// The key must match the strings addComment invalidates. Guava's put rejects a null
			// value, so the service is expected to return a count here.
			cache.put("/count/" + moduleId + "/" + threadId, count);
		}

		model.put("total", count);

		return new ModelAndView(jsonView, model);
	}
	
	/**
	 * Per-user counts bypass the cache. Save and delete do not touch these endpoints, so they
	 * always reflect the service directly.
	 */
	@RequestMapping(value = "/count/user", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentsCountByUser(ModelMap model,
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId, 
			@RequestParam(required = true) String user) {

		model.put("total", commentService.getCommentsCountByUser(moduleId, threadId, user)); 
		return new ModelAndView(jsonView, model);
	}
	
	/**
	 * Counts comments on one yyyy-MM-dd date, with no caching.
	 */
	@RequestMapping(value = "/count/date", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentsCountByDate(ModelMap model, 
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId, 
			@RequestParam(required = true) @DateTimeFormat(pattern="yyyy-MM-dd") 
			Date date) {

		model.put("total", commentService.getCommentsCountByDate(moduleId, threadId, date));
		return new ModelAndView(jsonView, model);
	}
	
	/**
	 * Counts comments after fromDate, with no caching.
	 */
	@RequestMapping(value = "/count/afterDate", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentsCountAfterDate(ModelMap model, 
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId, 
			@RequestParam(required = true) @DateTimeFormat(pattern="yyyy-MM-dd") 
			Date fromDate) {

		model.put("total", commentService.getCommentsCountAfterDate(moduleId, threadId, fromDate)); 
		return new ModelAndView(jsonView, model);
	}
	
	/**
	 * Counts comments after the given comment id, with no caching.
	 */
	@RequestMapping(value = "/count/afterId", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentsCountAfterID(ModelMap model, 
			@RequestParam(required = false) Long moduleId, 
			@RequestParam(required = false) String threadId, 
			@RequestParam(required = true) Long commentId) {

		model.put("total", commentService.getCommentsCountAfterID(moduleId, threadId, commentId));
		return new ModelAndView(jsonView, model);
	}

	/**
	 * 	This method will take in a list of threadIds for a specified module ID
	 * 	and will return the number of comments on each thread ID.
	 * 
	 * @param model
	 * @param moduleId
	 * @param threadIds
	 * @return view holding the comment count per thread ID
	 */
	@RequestMapping(value = "/threadIds/count", method = RequestMethod.GET)
	public @ResponseBody ModelAndView getCommentCountsForMultipleThreadIds(ModelMap model, 
			@RequestParam(required = false, value="moduleId") Long moduleId,
			@RequestParam(required = false, value="threadId[]") String[] threadIds){
		
		//	First look in cache for any commentCounts requested
		LoadingCache<String, Long> cache = CacheHandler.getCommentsCountCache();
		// Result map from thread id to count. It stays empty when either parameter is missing.
		Map<String, Long> counts = new HashMap<String, Long>(0);

		// Both a module and at least the array parameter must be present. Threads are bound from
		// repeated "threadId[]" request parameters.
		if(moduleId == null || threadIds == null)
		{
			//	Nothing to do here. Return empty set.
		}
		else
		{
			//	Now go individually ask for thread counts for each thread ID requested
			for (String threadId: threadIds) {
				Long count = null;
				try {
					// Uses the same key shape as getCommentsCount, so moduleId 5 and thread "abc"
					// share the entry "/count/5/abc" with /count?moduleId=5&threadId=abc.
					count = cache.get("/count/" + moduleId + "/" + threadId);
				} catch (Exception e) {	//	This could happen if cache.get() returns a null
					if (LOG.isDebugEnabled()){
						LOG.debug("Error while fething count from cache", e);
					}
				}
				//	If we could not get the count from the cache by now, go fetch it from the database and put it into cache
				if(count == null) {
					count = commentService.getCommentsCount(moduleId, threadId);
					LOG.debug("putting comments count into cache.");
					cache.put("/count/" + moduleId + "/" + threadId, count);
				}
				// A thread id repeated in the request maps to a single entry in counts, written
				// twice with the same value.
				counts.put(threadId, count);
			}
		}
		// Rendered as {"counts": {"abc": 3, ...}}.
		model.put("counts", counts);
		return new ModelAndView(jsonView, model);
	}
	
	/**
	 *	Get all user IDs from comment list and make a call to OrganizationUserService
	 *	to get the corresponding display names.
	 *	Set the display names in the comments list.
	 *  @param 	comments
	 */
	private void setUserDisplayNames(List<Comment> comments) {

		// Creator ids are collected in comment order, duplicates included. A null or empty list
		// leaves this empty.
		List<String> users = new ArrayList<String>();
		if (comments != null && comments.size() > 0) {
			for (Comment comment : comments) {
				users.add(comment.getCreatedBy());
			}
		}

		// The user service is fetched from the "shareSpringContext" bean factory on every call,
		// even when there are no users to look up.
		BeanFactoryLocator beanFactoryLocator = SingletonBeanFactoryLocator
				.getInstance();
		BeanFactoryReference bf = beanFactoryLocator
				.useBeanFactory("shareSpringContext");
		OrganizationUserService organizationUserService = (OrganizationUserService) bf
				.getFactory().getBean("orgMapping.userService");
		List<OrgUserID> orgUsers = null;

		try {
			// The service is called only when there is at least one creator id. With no creators,
			// comments keep their existing names.
			if (users.size() > 0) {
				
				orgUsers = organizationUserService.getDisplayNames(users);
				
				for (Comment comment : comments) {
					// The probe carries only the creator id. A comment whose creator indexOf does
					// not find keeps its current createdByName.
					int index = orgUsers.indexOf(new OrgUserID(comment.getCreatedBy(), null));
					if (index != -1) {
						OrgUserID user = orgUsers.get(index);
						comment.setCreatedByName(user.getUserName());
					}
				}
			}
		} catch (OrganizationMappingException e) {
			// A mapping failure is logged only at debug level. The comments are still returned,
			// with the names not set in this call.
			LOG.debug("Exception while fetching user display names. " + e.getErrorMessage());
		} 
	}

}
