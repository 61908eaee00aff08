package com.selnoto.bpms.pdfgen.storage;

import java.util.Map;

/**
 * 
 * A simple property loader, which loads the strategy bean
 * according to the given param.
 *
 */
public class StorageStrategyProvider {

	private String storageStrategy;
	private Map<String, StorageStrategy> holderMap;

	public StorageStrategy fetchStrategy() {
		return holderMap.get(storageStrategy);
	}

	public void setStorageStrategy(String storageStrategy) {
		this.storageStrategy = storageStrategy;
	}

	public void setHolderMap(Map<String, StorageStrategy> holderMap) {
		this.holderMap = holderMap;
	}

}
