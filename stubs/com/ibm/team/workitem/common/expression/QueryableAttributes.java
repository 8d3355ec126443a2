// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.expression;

import com.ibm.team.repository.common.IItemType;

public class QueryableAttributes {
    /**
     * The attributes that queries on items of the given type may name.
     */
    public static IQueryableAttributeFactory getFactory(IItemType itemType) {
	return (projectArea, identifier, auditableCommon, monitor) -> () -> identifier;
    }
}
