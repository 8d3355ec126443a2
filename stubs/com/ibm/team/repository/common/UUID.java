// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common;

/**
 * An item id. valueOf throws IllegalArgumentException for text that is no UUID.
 */
public record UUID(java.util.UUID value) {
    public static UUID generate() {
	return new UUID(java.util.UUID.randomUUID());
    }

    public static UUID valueOf(String text) {
	return new UUID(java.util.UUID.fromString(text));
    }

    @Override
    public String toString() {
	return value.toString();
    }
}
