// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.service.Item;

public interface ITeamArea extends ITeamAreaHandle {
    IItemType ITEM_TYPE = (itemId, stateId) -> new Item("TeamArea", itemId); //$NON-NLS-1$
}
