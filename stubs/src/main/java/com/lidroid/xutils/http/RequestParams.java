// Stand-in for xUtils 2.x RequestParams (not served by any registry): query parameters and multipart file parts.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	// read by HttpUtils; a file part with the same name replaces the earlier one, as in xUtils
	public final List<String[]> query = new ArrayList<String[]>();
	public final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}
}
