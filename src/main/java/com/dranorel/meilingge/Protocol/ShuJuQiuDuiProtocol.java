/*
 * Names only the "data/getteamerList/" path and does not override getParamters, so the base class
 * decides any parameters sent.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.ShuJuQiuDuiBean;

public class ShuJuQiuDuiProtocol extends BaseProtocolTest<ShuJuQiuDuiBean>{

	@Override
	protected String getInterfacePath() {
		return "data/getteamerList/";
	}

}
