/*
 * Describes a paged request to the news index path, fixed to class "2"; the index given at
 * construction goes out as page parameter "p", so index 4 sends p "4".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.ChangWaiBean;

import java.util.HashMap;
import java.util.Map;

public class ChangWaiProtocol extends BaseProtocolTest<ChangWaiBean> {

	private int index;

	public ChangWaiProtocol(int index) {
		this.index = index;
	}

	@Override
	protected String getInterfacePath() {
		return "news/index/";
	}

	@Override
	protected Map<String, String> getParamters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("class", "2");
		map.put("p", index + "");
		return map;
	}
}
