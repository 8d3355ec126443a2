// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IItemHandle;

public interface IWorkItemHandle extends IItemHandle {
}
