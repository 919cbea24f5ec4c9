/*
 * Extension that turns any list into a JSONArray through JsonUtil.listToJson, passing false.
 */
package com.seltalia.util

import org.json.JSONArray
import utils.JsonUtil

fun List<Any>.listToJSONArray(): JSONArray = JsonUtil.listToJson(this, false)
