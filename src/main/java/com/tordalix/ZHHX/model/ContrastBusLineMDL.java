/*
 * Serializable holder that pairs an id with an AMap BusLineItem and two plain identifiers, poiid
 * and repoiid. It has plain getters and setters and no checks, so any field may be null.
 */
package com.tordalix.ZHHX.model;

import com.amap.api.services.busline.BusLineItem;

import java.io.Serializable;

public class ContrastBusLineMDL implements Serializable{
	private String id;
	private BusLineItem busLineItem;
	/**
	 * Kept apart from poiid, with its own accessor pair; both are free strings and no relation
	 * between them is enforced.
	 */
	private String repoiid;
	public String getPoiid() {
		return poiid;
	}

	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}


	private String poiid;
	public String getRepoiid() {
		return repoiid;
	}

	public void setRepoiid(String repoiid) {
		this.repoiid = repoiid;
	}




	public BusLineItem getBusLineItem() {
		return busLineItem;
	}

	public void setBusLineItem(BusLineItem busLineItem) {
		this.busLineItem = busLineItem;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
