// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.expression;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.workitem.common.IAuditableCommon;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IQueryableAttributeFactory {
    IQueryableAttribute findAttribute(IProjectAreaHandle projectArea, String identifier,
	    IAuditableCommon auditableCommon, IProgressMonitor monitor)
	    throws TeamRepositoryException;
}
