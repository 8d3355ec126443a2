// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common.model.query;

import com.ibm.team.repository.common.query.QueryModel;

public interface BaseContributorQueryModel {
    class ContributorQueryModel extends QueryModel {
	public static final ContributorQueryModel ROOT = new ContributorQueryModel();

	private ContributorQueryModel() {
	    super("Contributor"); //$NON-NLS-1$
	}
    }
}
