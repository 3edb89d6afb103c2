// Stand-in for xUtils 2.x ResponseInfo (not served by any registry): the result handed to onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
