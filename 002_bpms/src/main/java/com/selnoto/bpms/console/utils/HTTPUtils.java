package com.selnoto.bpms.console.utils;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;

public class HTTPUtils {

    /** The URL resolved against the request's own URL, so a relative one becomes absolute. */
    public static URI resolveURI(String url, HttpServletRequest request) {
        return URI.create(request.getRequestURL().toString()).resolve(url);
    }
}
