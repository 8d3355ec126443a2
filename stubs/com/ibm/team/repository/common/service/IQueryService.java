// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common.service;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IItemQuery;

import java.util.List;

public interface IQueryService {
    Object[] EMPTY_PARAMETERS = new Object[0];

    /**
     * One page of the query's result: at most pageSize handles, from position start on. A page
     * shorter than pageSize is the last one.
     */
    List<IItemHandle> queryItems(IItemQuery query, Object[] parameters, int start, int pageSize)
	    throws TeamRepositoryException;
}
