// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.model;

/**
 * The id of a value of the given type, such as a state or a severity literal.
 */
public record Identifier<T>(Class<T> type, String stringIdentifier) {
    public static <T> Identifier<T> create(Class<T> type, String stringIdentifier) {
	return new Identifier<T>(type, stringIdentifier);
    }

    public String getStringIdentifier() {
	return stringIdentifier;
    }

    @Override
    public String toString() {
	return type.getSimpleName() + ":" + stringIdentifier; //$NON-NLS-1$
    }
}
