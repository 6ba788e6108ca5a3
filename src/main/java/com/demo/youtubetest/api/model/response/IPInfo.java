package com.demo.youtubetest.api.model.response;

import com.demo.youtubetest.utils.AppPreferences;

/**
 * The IP lookup reply: the country's English name and its ISO 3166-1 alpha-2 code.
 */
public class IPInfo extends BaseResponse {

	private String country;
	private String countryCode;

	public String getCountry() {
		return country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Saves the parsed reply's code, then its country, which starts the country playlist search.
	 */
	@Override
	public void cache() {
		IPInfo info = (IPInfo) getResult();
		if (info != null) {
			AppPreferences.saveUserISOAlpha2(info.getCountryCode());
			AppPreferences.saveUserCountry(info.getCountry());
		}
	}
}
