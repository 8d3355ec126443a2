package com.ibm.team.reports.workitem.example;

import com.ibm.team.reports.workitem.common.QueryUtils;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.service.InMemoryRepository;
import com.ibm.team.repository.common.service.Item;
import com.ibm.team.workitem.common.expression.AttributeExpression;
import com.ibm.team.workitem.common.model.AttributeOperation;
import com.ibm.team.workitem.common.model.IWorkItem;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Fills the in-memory repository of stubs/, then prints what each public method of QueryUtils returns.
 */
public class Example {

    public static void main(String[] args) throws TeamRepositoryException {
	InMemoryRepository repository = new InMemoryRepository();
	Item demo = repository.addProjectArea("Demo"); //$NON-NLS-1$
	Map<String, UUID> teamAreaIds = new LinkedHashMap<String, UUID>();
	for (String name : new String[] { "Frontend", "Backend" }) { //$NON-NLS-1$ //$NON-NLS-2$
	    teamAreaIds.put(name, repository.addTeamArea(demo, name).getItemId());
	}
	repository.addContributor("Alice"); //$NON-NLS-1$
	Item bob = repository.addContributor("Bob"); //$NON-NLS-1$
	repository.addContributor("Carol"); //$NON-NLS-1$
	repository.addIteration(demo, "Sprint 1"); //$NON-NLS-1$
	repository.addIteration(demo, "Sprint 2"); //$NON-NLS-1$
	repository.addIteration(repository.addProjectArea("Other"), "Sprint 1"); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addCategory(demo, "/Unassigned/UI/Web/"); //$NON-NLS-1$
	repository.addCategory(demo, "/Unassigned/Server/"); //$NON-NLS-1$
	repository.addWorkItem(7);
	repository.addWorkItem(42);
	repository.addLiteral(IWorkItem.SEVERITY_PROPERTY, "severity.major", "Major"); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addLiteral(IWorkItem.SEVERITY_PROPERTY, "severity.minor", "Minor"); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addLiteral(IWorkItem.PRIORITY_PROPERTY, "priority.high", "High"); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addState("state.new", "New", 1); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addState("state.working", "In Progress", 4); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addState("state.done", "Done", 2); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addWorkItemType("defect", "Defect"); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addWorkItemType("task", "Task"); //$NON-NLS-1$ //$NON-NLS-2$
	Item query = repository.addQuery("Defects", new AttributeExpression(repository, //$NON-NLS-1$
		repository.findAttribute(demo, IWorkItem.TYPE_PROPERTY,
			new NullProgressMonitor()),
		AttributeOperation.EQUALS, "defect")); //$NON-NLS-1$

	// A caller's resolvers: team areas by name, and the variable {CurrentUser} as Alice.
	QueryUtils.ITeamAreaResolver teamAreas = (projectAreaNames, teamAreaNames, monitor) -> Arrays
		.stream(teamAreaNames).map(teamAreaIds::get).filter(id -> id != null)
		.toArray(UUID[]::new);
	QueryUtils.IVariableResolver variables = (handle, entityKind, names) -> Arrays
		.stream(names).map(n -> n.equals("{CurrentUser}") ? "Alice" : n) //$NON-NLS-1$ //$NON-NLS-2$
		.toArray(String[]::new);
	System.out.println("Team areas: " + teamAreaIds + ", Bob: " + bob.getItemId()); //$NON-NLS-1$ //$NON-NLS-2$

	for (String id : new String[] { "42", "", "9" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    System.out.println("Work item handle for id=" + id + ": " + QueryUtils.getWorkItemHandle(repository, //$NON-NLS-1$ //$NON-NLS-2$
		    Map.of("id", id), new NullProgressMonitor())); //$NON-NLS-1$
	}

	Map<String, String> names = new LinkedHashMap<String, String>();
	names.put("ProjectAreaName", "Demo"); //$NON-NLS-1$ //$NON-NLS-2$
	names.put("TeamAreaName", "Frontend,Backend"); //$NON-NLS-1$ //$NON-NLS-2$
	names.put("OwnerName", "{CurrentUser},Bob"); //$NON-NLS-1$ //$NON-NLS-2$
	names.put("Iteration", "Sprint%201,Sprint%202"); //$NON-NLS-1$ //$NON-NLS-2$
	names.put("Category", "UI,{Null}"); //$NON-NLS-1$ //$NON-NLS-2$
	names.put("Severity", "Major,Blocker"); //$NON-NLS-1$ //$NON-NLS-2$
	names.put("Priority", "High"); //$NON-NLS-1$ //$NON-NLS-2$
	names.put("StateGroup", "OPEN_STATES,IN_PROGRESS_STATES"); //$NON-NLS-1$ //$NON-NLS-2$
	names.put("Type", "Defect,Task"); //$NON-NLS-1$ //$NON-NLS-2$
	System.out.println("Expression from names " + names + ":\n  " + QueryUtils.createExpression(repository, //$NON-NLS-1$ //$NON-NLS-2$
		repository, repository, demo, names, teamAreas, variables));

	Map<String, String> filter = Map.of("id", query.getItemId().toString(), //$NON-NLS-1$
		"filterAttribute", "owner", "filterValue", bob.getItemId().toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	System.out.println("Stored query with filter " + filter + ":\n  " + QueryUtils.createExpression(repository, //$NON-NLS-1$ //$NON-NLS-2$
		repository, repository, demo, filter, teamAreas, variables));
    }
}
