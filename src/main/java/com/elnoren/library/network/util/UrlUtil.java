/*
 * Parses a URL query string into an insertion-ordered map from names to URL-decoded values, with
 * splitQuerys as a null-tolerant entry point that hands the query part of a URL to splitQuery.
 */
package com.elnoren.library.network.util;

import com.elnoren.library.util.Checkman;
import com.elnoren.library.util.ResBlock;
import com.elnoren.library.util.SafeBlock;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * url 相关工具
 *
 */
public class UrlUtil {

    private UrlUtil() {
    }

    /**
     * Always returns a map: a null URL skips parsing, and a null result from splitQuery is
     * replaced by a new empty map.
     */
    public static Map<String, String> splitQuerys(final URL url) {
        final Map<String, String> querys = url != null ? splitQuery(url.getQuery()) : null;
        return querys == null ? new LinkedHashMap<>() : querys;
    }

    public static Map<String, String> splitQuery(final String query) {
        return SafeBlock.carry(new LinkedHashMap<>(), new ResBlock<LinkedHashMap<String, String>>() {
            @Override
            public LinkedHashMap<String, String> run() throws Throwable {
                final LinkedHashMap<String, String> query_pairs = new LinkedHashMap<>();
                if (Checkman.isNotBlank(query)) {
                    final String[] pairs = query.split("&");
                    if (pairs != null) {
                        for (String pair : pairs) {
                            final int idx = pair.indexOf("=");
                            // With no '=' or with '=' at index 0, the whole trimmed pair is the
                            // name, so "flag" and "=x" become keys with a null value; names are
                            // never decoded.
                            final String name = (idx > 0 ? pair.substring(0, idx) : pair).trim();
                            String value = null;
                            // An empty value such as "a=" stays null; "a=b%20c" decodes to "b c",
                            // and a decoding failure also leaves the value null.
                            if (idx > 0 && pair.length() > idx + 1) {
                                try {
                                    value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Blank names, such as the empty segment in "a=1&&b=2", are skipped; a
                            // repeated name overwrites the earlier value but keeps its first
                            // position.
                            if (Checkman.isNotBlank(name)) {
                                query_pairs.put(name, value);
                            }
                        }
                    }
                }
                return query_pairs;
            }
        });
    }

}
