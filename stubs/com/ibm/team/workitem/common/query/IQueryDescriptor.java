// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.query;

import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.service.Item;
import com.ibm.team.workitem.common.expression.Expression;

/**
 * A stored query.
 */
public interface IQueryDescriptor extends IQueryDescriptorHandle {
    IItemType ITEM_TYPE = (itemId, stateId) -> new Item("QueryDescriptor", itemId); //$NON-NLS-1$
    Object FULL_PROFILE = "full"; //$NON-NLS-1$

    Object getWorkingCopy();

    Expression getExpression();
}
