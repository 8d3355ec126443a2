// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common;

import com.ibm.team.repository.common.service.Item;

public interface IContributor extends IContributorHandle {
    IItemType ITEM_TYPE = (itemId, stateId) -> new Item("Contributor", itemId); //$NON-NLS-1$
}
