// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.workitem.common.model.IAttribute;
import com.ibm.team.workitem.common.model.IEnumeration;
import com.ibm.team.workitem.common.model.ILiteral;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemType;
import com.ibm.team.workitem.common.workflow.ICombinedWorkflowInfos;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IWorkItemCommon {
    /**
     * Null when no work item has the id.
     */
    IWorkItem findWorkItemById(int id, Object profile, IProgressMonitor monitor)
	    throws TeamRepositoryException;

    IAttribute findAttribute(IProjectAreaHandle projectArea, String identifier,
	    IProgressMonitor monitor) throws TeamRepositoryException;

    <T extends ILiteral> IEnumeration<T> resolveEnumeration(IAttribute attribute,
	    IProgressMonitor monitor) throws TeamRepositoryException;

    ICombinedWorkflowInfos findCombinedWorkflowInfos(IProjectAreaHandle projectArea,
	    IProgressMonitor monitor) throws TeamRepositoryException;

    List<IWorkItemType> findWorkItemTypes(IProjectAreaHandle projectArea,
	    IProgressMonitor monitor) throws TeamRepositoryException;
}
