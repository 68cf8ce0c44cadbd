/*
 * Describes a paged request to the news index path, fixed to class "3"; the index given at
 * construction goes out as page parameter "p", so index 2 sends p "2".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.ChangNeiBean;

import java.util.HashMap;
import java.util.Map;

public class ChangNeiProtocol extends BaseProtocolTest<ChangNeiBean> {

	private int index;

	public ChangNeiProtocol(int index) {
		this.index = index;
	}

	@Override
	protected String getInterfacePath() {
		return "news/index/";
	}

	@Override
	protected Map<String, String> getParamters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("class", "3");
		map.put("p", index + "");
		return map;
	}
}
