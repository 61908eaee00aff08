package com.selnoto.bpms.social.auth;

import org.selnoto.tempo.web.ApplicationState;

/**
 * The signed-in state of the social part: the session's ApplicationState, found through the
 * inherited getCurrentInstance (null when nobody signed in).
 */
public class SocialApplicationState extends ApplicationState {

	private static final long serialVersionUID = 1L;
}
