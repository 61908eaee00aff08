/*
 * Holds one process-wide Guava cache that maps a count key string to a comment count. Callers read
 * it with get and fill it with put. Its loader returns null, so Guava throws on a miss instead of
 * loading a value.
 */
package com.selnoto.bpms.social.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public final class CacheHandler {

	private CacheHandler() {
		// 	Private constructor to make this a utility class
	}

	//	Initialize guava caching
	private static final Long MAX_CACHE_SIZE = 1000L;
	private static final Long MAX_CACHE_TIME = 5L;

	/**
	 * At most 1000 entries are kept. Each entry is dropped 5 minutes after its last read or write.
	 */
	private static LoadingCache<String, Long> commentsCountCache = CacheBuilder.newBuilder()
			.maximumSize(MAX_CACHE_SIZE)
			.expireAfterAccess(MAX_CACHE_TIME, TimeUnit.MINUTES)
			.build(new CacheLoader<String, Long>() {
				@Override
				public Long load(String key) {
					return null;
				}
			});

	public static LoadingCache<String, Long> getCommentsCountCache(){
		return commentsCountCache;
	}
}
