// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.process.internal.common.query;

import com.ibm.team.repository.common.query.QueryModel;

public interface BaseIterationQueryModel {
    class IterationQueryModel extends QueryModel {
	public static final IterationQueryModel ROOT = new IterationQueryModel();

	private IterationQueryModel() {
	    super("Iteration"); //$NON-NLS-1$
	}
    }
}
