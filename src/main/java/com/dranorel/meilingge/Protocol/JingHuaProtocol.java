/*
 * Asks for one page of "note/newlist" with essence fixed at "1". SheQuLatestNewsProtocol calls the
 * same path with "0", and that flag is the only difference between them.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.SheQuBean;

import java.util.HashMap;
import java.util.Map;

public class JingHuaProtocol extends BaseProtocolTest<SheQuBean> {
	private int index;

	public JingHuaProtocol(int index) {
		this.index = index;
	}

	@Override
	protected String getInterfacePath() {
		return "note/newlist";
	}

	@Override
	protected Map<String, String> getParamters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("essence", "1");
		// The int page index is sent as its decimal text, so index 3 gives p=3.
		map.put("p", index + "");
		return map;
	}

}
