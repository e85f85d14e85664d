// Stand-in for the xUtils 2 library: ResponseInfo carrying the answer's body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
