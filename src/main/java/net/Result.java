/*
 * Holds the outcome of one network request: raw and parsed response data, message, totals, status
 * and the action taken.
 */
package net;

import bind.maker.BaseMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class  Result {

	public String dataStr;
	public JSONObject notifyData;
	public Object resultData;
	public String message;
	public String responseStr;
	/**
	 * Default status, kept until other code assigns a different one.
	 */
	public String responseStatus = "connect_fail";
	public List<JSONObject> dataJsonList = new ArrayList<>();
	public Object entityData;
	public int total;
	public int stamp;
	public boolean show;
	public Result[] multipleResult;
	public BaseMaker.ActionType action = BaseMaker.ActionType.none;

	public Result(){
		this.message = "";
	}
}
