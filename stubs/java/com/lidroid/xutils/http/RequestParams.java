// Stand-in for the xUtils 2 library: RequestParams (query string pairs and their charset).
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final String charset;
	private final List<String[]> queryStringParams = new ArrayList<String[]>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	/**
	 * Only query string pairs exist here; the xUtils RequestParams also carries body parameters.
	 */
	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public String getCharset() {
		return charset;
	}

	public List<String[]> getQueryStringParams() {
		return queryStringParams;
	}
}
