/*
 * Asks for one page of "note/newlist" with essence fixed at "0". JingHuaProtocol calls the same
 * path with essence "1".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.SheQuBean;

import java.util.HashMap;
import java.util.Map;

public class SheQuLatestNewsProtocol extends BaseProtocolTest<SheQuBean> {
	private int index;

	public SheQuLatestNewsProtocol(int index) {
		this.index = index;
	}

	
	@Override
	protected String getInterfacePath() {
		return "note/newlist";
	}

	@Override
	protected Map<String, String> getParamters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("essence", "0");
		// The page index is sent as text, so index 5 gives p=5.
		map.put("p", index + "");
		return map;
	}

}
