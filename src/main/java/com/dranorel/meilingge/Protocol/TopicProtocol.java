/*
 * Asks for one page of "news/index/" with class fixed at "1", typed on TopicNewsBean.
 * QiuDuiProtocol uses the same path with class "4".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.TopicNewsBean;

import java.util.HashMap;
import java.util.Map;

public class TopicProtocol extends BaseProtocolTest<TopicNewsBean>{
	private int index;

	public TopicProtocol(int index) {
		this.index = index;
	}

	@Override
	protected String getInterfacePath() {
		return "news/index/";
	}

	@Override
	protected Map<String, String> getParamters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("class", "1");
		// The int index becomes its decimal text, so index 1 gives p=1.
		map.put("p", index + "");
		return map;
	}


}
