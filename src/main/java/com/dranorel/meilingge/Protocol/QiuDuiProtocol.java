/*
 * Asks for one page of "news/index/" with class fixed at "4". TopicProtocol uses the same path
 * with class "1", so only that value separates the two listings.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.QiuDuiBean;

import java.util.HashMap;
import java.util.Map;

public class QiuDuiProtocol extends BaseProtocolTest<QiuDuiBean> {
	private int index;

	public QiuDuiProtocol(int index) {
		this.index = index;
	}

	@Override
	protected String getInterfacePath() {
		return "news/index/";
	}

	@Override
	protected Map<String, String> getParamters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("class", "4");
		// The page index is sent as text, so index 2 becomes "2".
		map.put("p", index + "");
		return map;
	}

}
