// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.service.Item;

public interface ICategory extends ICategoryHandle {
    IItemType ITEM_TYPE = (itemId, stateId) -> new Item("Category", itemId); //$NON-NLS-1$
}
