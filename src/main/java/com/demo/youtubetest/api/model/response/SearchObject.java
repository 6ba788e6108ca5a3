/*
 * Response model for list-style replies, with Gson filling items from the reply's items array.
 * getResponseObject creates it and sets its result or error.
 */
package com.demo.youtubetest.api.model.response;

import com.demo.youtubetest.api.model.response.entity.UnifiedObject;

import java.util.ArrayList;

public class SearchObject extends BaseResponse {

	private ArrayList<UnifiedObject> items;

	public ArrayList<UnifiedObject> getItems() {
		return items;
	}

	@Override
	public String toString() {
		return "SearchObject{" + "items=" + items + '}';
	}

}
