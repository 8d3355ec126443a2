package com.ibm.team.reports.common.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for report parameters.
 */
public class Util {

    /**
     * Splits a comma-separated list and URL-decodes each item as UTF-8, so an item may hold an
     * encoded comma. A null value gives null.
     */
    public static String[] tokenizeAndDecode(String value) {
	if (value == null)
	    return null;

	String[] items = value.split(","); //$NON-NLS-1$
	for (int i = 0; i < items.length; i++) {
	    items[i] = URLDecoder.decode(items[i], StandardCharsets.UTF_8);
	}
	return items;
    }

    private Util() {

    }
}
