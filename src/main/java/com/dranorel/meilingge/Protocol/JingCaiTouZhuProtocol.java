/*
 * Builds a score submission for the "quiz/add_quizscore/" interface from a project id, an answer
 * and a score, each given to the constructor as a string. The two overrides supply the path and
 * parameter map used by the base class BaseProtocolTestThree, typed on JingCaiFinishBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.login.JingCaiFinishBean;

import java.util.HashMap;
import java.util.Map;

public class JingCaiTouZhuProtocol extends BaseProtocolTestThree<JingCaiFinishBean>{
	private String project_id;
	private String answer;
	private String score;
	
	public JingCaiTouZhuProtocol(String project_id, String answer,
			String score) {
		super();
		this.project_id = project_id;
		this.answer = answer;
		this.score = score;
	}



	@Override
	protected String getInterfacePath() {
		return "quiz/add_quizscore/";
	}

	@Override
	protected Map<String, String> getParamters() {
		Map<String ,String> maps = new HashMap<String, String>();
		// The three fields go in unchanged, so a null constructor argument ends up as a null value
		// in the map.
		maps.put("project_id", project_id);
		maps.put("answer", answer);
		maps.put("score", score);
		return maps;
	}
}
