// Stand-in for the app's back end: one request's parameters (query, form body, multipart fields) and stored uploads.
package yenoserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

final class Req {
	private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
	final Map<String, String> p = new HashMap<String, String>();
	/** media paths of the uploaded files, in order */
	final List<String> files = new ArrayList<String>();
	final String raw;

	Req(HttpExchange x) throws IOException {
		raw = x.getRequestURI().getRawQuery();
		form(raw);
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (ct == null)
			return;
		if (ct.contains("urlencoded"))
			form(body);
		else if (ct.contains("multipart/form-data"))
			for (String part : body.split(Pattern.quote("--" + ct.replaceFirst(".*boundary=\"?([^\";]*).*", "$1")))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0)
					continue;
				String head = utf8(part.substring(0, h)), data = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
				Matcher n = NAME.matcher(head), f = FILE.matcher(head);
				if (f.find())
					files.add(BackEnd.store(f.group(1), data.getBytes(StandardCharsets.ISO_8859_1)));
				else if (n.find())
					p.put(n.group(1), utf8(data));
			}
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private void form(String q) {
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
			}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The parameter, "" when absent. */
	String g(String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	boolean has(String k) {
		return p.containsKey(k);
	}
}
