// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common.query.ast;

import com.ibm.team.repository.common.service.Item;

/**
 * A condition on the items of a query.
 */
public interface IPredicate {
    boolean matches(Item item);

    default IPredicate _and(IPredicate other) {
	return item -> matches(item) && other.matches(item);
    }

    default IPredicate _or(IPredicate other) {
	return item -> matches(item) || other.matches(item);
    }
}
