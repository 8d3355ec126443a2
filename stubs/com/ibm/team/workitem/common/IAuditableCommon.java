// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IAuditableCommon {
    /**
     * The item of the handle; throws when the repository has none.
     */
    IItemHandle resolveAuditable(IItemHandle handle, Object profile, IProgressMonitor monitor)
	    throws TeamRepositoryException;
}
