/*
 * Describes a paged request to the news index path, fixed to class "5"; the constructor's index
 * goes out as page parameter "p", so index 1 sends p "1".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.FenXiBean;

import java.util.HashMap;
import java.util.Map;

public class FenXiProtocol extends BaseProtocolTest<FenXiBean> {

	private int index;

	public FenXiProtocol(int index) {
		this.index = index;
	}

	@Override
	protected String getInterfacePath() {
		return "news/index/";
	}

	@Override
	protected Map<String, String> getParamters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("class", "5");
		map.put("p", index + "");
		return map;
	}
}
