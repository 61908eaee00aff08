/*
 * A checked exception with no message or extra state, so callers can tell it apart only by its
 * type.
 */
package com.selnoto.bpms.webmodeler.web.repository;

public class UserAuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

}
