/*
 * Stand-in for the app's back end (which can't be had here): what answers one path.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public interface Handler {
	/** The whole JSON answer (errCode, msg and the data fields the app's parser reads). */
	JSONObject handle(Call call) throws Exception;
}
