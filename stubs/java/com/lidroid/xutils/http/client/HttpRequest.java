// Stand-in for the xUtils 2 library: HttpRequest.HttpMethod.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
