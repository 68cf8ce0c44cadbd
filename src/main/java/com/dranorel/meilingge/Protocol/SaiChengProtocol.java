/*
 * Asks for "data/saicheng/" for the season id given to the constructor. The page number is kept
 * apart from it and can be changed through setPage before each request, so one instance can page
 * through a season.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.SaiChengBean;

import java.util.HashMap;
import java.util.Map;

public class SaiChengProtocol extends BaseProtocolTest<SaiChengBean> {
	private int index;

	/**
	 * Stays at the int default of 0 until setPage is called, so an unset page is sent as p=0.
	 */
	private int page;

	public SaiChengProtocol(int index) {
		this.index = index;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	protected String getInterfacePath() {
		return "data/saicheng/";
	}

	@Override
	protected Map<String, String> getParamters() {
		Map<String, String> maps = new HashMap<String, String>();
		// The constructor's index is sent as the season id here, not as the page number.
		maps.put("seasonid", index + "");
		maps.put("p", page + "");
		return maps;
	}

}
