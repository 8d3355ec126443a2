/*
 * Looks up texts by key in this package's messages bundle, loaded once at class load; an unknown
 * key throws MissingResourceException.
 */
package com.ibm.team.reports.workitem.common.internal.nls;

import java.util.ResourceBundle;

/**
 * The texts of messages.properties beside this class.
 */
public class Messages {
    private static final ResourceBundle BUNDLE = ResourceBundle
	    .getBundle("com.ibm.team.reports.workitem.common.internal.nls.messages"); //$NON-NLS-1$

    public static String getString(String key) {
	return BUNDLE.getString(key);
    }

    private Messages() {

    }
}
