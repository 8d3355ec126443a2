// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.internal.model.query;

import com.ibm.team.repository.common.query.QueryModel;

public interface BaseCategoryQueryModel {
    class CategoryQueryModel extends QueryModel {
	public static final CategoryQueryModel ROOT = new CategoryQueryModel();

	private CategoryQueryModel() {
	    super("Category"); //$NON-NLS-1$
	}
    }
}
