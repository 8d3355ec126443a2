// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common.query;

import com.ibm.team.repository.common.query.ast.IPredicate;
import com.ibm.team.repository.common.service.Item;

/**
 * A query for the items of one model's type that match its filter.
 */
public interface IItemQuery {
    interface IFactory {
	IItemQuery newInstance(QueryModel model);
    }

    IFactory FACTORY = model -> new IItemQuery() {
	private IPredicate filter = item -> true;

	public void filter(IPredicate predicate) {
	    filter = predicate;
	}

	public boolean matches(Item item) {
	    return model.type.equals(item.type) && filter.matches(item);
	}
    };

    void filter(IPredicate predicate);

    boolean matches(Item item);
}
