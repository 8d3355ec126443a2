package com.ibm.team.reports.common.util;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.service.IQueryService;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over every item of a query's result, fetching it from the query service page after
 * page.
 */
public class ResultIterator {
    private static final int PAGE_SIZE = 512;

    private final IQueryService queryService;
    private final IItemQuery query;
    private final Object[] parameters;
    private List<IItemHandle> page;
    private int pageStart;
    private int index;

    public ResultIterator(IQueryService queryService, IItemQuery query, Object[] parameters) {
	this.queryService = queryService;
	this.query = query;
	this.parameters = parameters;
    }

    /**
     * Fetches the next page when this one was full and is used up; a shorter page is the last.
     */
    public boolean hasNext() throws TeamRepositoryException {
	if (page == null || index == PAGE_SIZE) {
	    pageStart += index;
	    page = queryService.queryItems(query, parameters, pageStart, PAGE_SIZE);
	    index = 0;
	}
	return index < page.size();
    }

    public IItemHandle next() throws TeamRepositoryException {
	if (!hasNext())
	    throw new NoSuchElementException();
	return page.get(index++);
    }
}
