// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.service.Item;

public interface IWorkItem extends IWorkItemHandle {
    IItemType ITEM_TYPE = (itemId, stateId) -> new Item("WorkItem", itemId); //$NON-NLS-1$
    Object SMALL_PROFILE = "small"; //$NON-NLS-1$

    String PROJECT_AREA_PROPERTY = "projectArea"; //$NON-NLS-1$
    String CATEGORY_PROPERTY = "category"; //$NON-NLS-1$
    String CREATOR_PROPERTY = "creator"; //$NON-NLS-1$
    String OWNER_PROPERTY = "owner"; //$NON-NLS-1$
    String TARGET_PROPERTY = "target"; //$NON-NLS-1$
    String PRIORITY_PROPERTY = "priority"; //$NON-NLS-1$
    String SEVERITY_PROPERTY = "severity"; //$NON-NLS-1$
    String RESOLUTION_PROPERTY = "resolution"; //$NON-NLS-1$
    String STATE_PROPERTY = "state"; //$NON-NLS-1$
    String TAGS_PROPERTY = "tags"; //$NON-NLS-1$
    String TYPE_PROPERTY = "type"; //$NON-NLS-1$

    IItemHandle getItemHandle();
}
