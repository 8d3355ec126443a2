// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common;

public class TeamRepositoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public TeamRepositoryException(String message) {
	super(message);
    }
}
