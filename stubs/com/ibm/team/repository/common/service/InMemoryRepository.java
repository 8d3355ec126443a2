// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common.service;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.workitem.common.IAuditableCommon;
import com.ibm.team.workitem.common.IWorkItemCommon;
import com.ibm.team.workitem.common.expression.Expression;
import com.ibm.team.workitem.common.model.IAttribute;
import com.ibm.team.workitem.common.model.IEnumeration;
import com.ibm.team.workitem.common.model.ILiteral;
import com.ibm.team.workitem.common.model.IPriority;
import com.ibm.team.workitem.common.model.ISeverity;
import com.ibm.team.workitem.common.model.IState;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemType;
import com.ibm.team.workitem.common.model.Identifier;
import com.ibm.team.workitem.common.workflow.ICombinedWorkflowInfos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A repository in memory, filled by its caller. One process: its workflow, enumerations and work
 * item types serve every project area, and a null project area too.
 */
public class InMemoryRepository implements IWorkItemCommon, IAuditableCommon, IQueryService,
	ICombinedWorkflowInfos {

    /**
     * A value of an attribute: a severity or priority literal, a state with its group, or a work
     * item type.
     */
    private record Value(String attribute, String id, String name, int group)
	    implements ISeverity, IPriority, IWorkItemType {
	public String getName() {
	    return name;
	}

	public Identifier<ILiteral> getIdentifier2() {
	    return Identifier.create(ILiteral.class, id);
	}

	public String getIdentifier() {
	    return id;
	}

	public String getDisplayName() {
	    return name;
	}
    }

    private final Map<UUID, Item> items = new LinkedHashMap<UUID, Item>();
    private final List<Value> values = new ArrayList<Value>();

    private Item add(String type, String name, Object... fields) {
	Item item = new Item(type, UUID.generate());
	item.fields.put("name", name); //$NON-NLS-1$
	for (int i = 0; i < fields.length; i += 2) {
	    item.fields.put((String) fields[i], fields[i + 1]);
	}
	items.put(item.getItemId(), item);
	return item;
    }

    public Item addProjectArea(String name) {
	return add("ProjectArea", name); //$NON-NLS-1$
    }

    /**
     * The parent is a project area, or a team area for a team area below it.
     */
    public Item addTeamArea(Item parent, String name) {
	Item teamArea = add("TeamArea", name); //$NON-NLS-1$
	parent.teamAreas.add(teamArea);
	return teamArea;
    }

    public Item addContributor(String name) {
	return add("Contributor", name); //$NON-NLS-1$
    }

    public Item addIteration(Item projectArea, String name) {
	Item line = add("DevelopmentLine", null, "internalProjectArea", projectArea); //$NON-NLS-1$ //$NON-NLS-2$
	return add("Iteration", name, "internalDevelopmentLine", line); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The category id is its path, such as /Unassigned/UI/.
     */
    public Item addCategory(Item projectArea, String categoryId) {
	return add("Category", categoryId, "internalCategoryId", categoryId, //$NON-NLS-1$ //$NON-NLS-2$
		"projectArea", projectArea); //$NON-NLS-1$
    }

    public Item addWorkItem(int id) {
	return add("WorkItem", String.valueOf(id), "id", id); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public Item addQuery(String name, Expression expression) {
	return add("QueryDescriptor", name, "expression", expression); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * A literal of the severity or the priority attribute.
     */
    public void addLiteral(String attribute, String id, String name) {
	values.add(new Value(attribute, id, name, 0));
    }

    /**
     * The group is 1 for open, 2 for closed and 4 for in progress states.
     */
    public void addState(String id, String name, int group) {
	values.add(new Value(IWorkItem.STATE_PROPERTY, id, name, group));
    }

    public void addWorkItemType(String id, String displayName) {
	values.add(new Value(IWorkItem.TYPE_PROPERTY, id, displayName, 0));
    }

    private List<Value> valuesOf(String attribute) {
	return values.stream().filter(v -> v.attribute.equals(attribute)).collect(Collectors.toList());
    }

    public List<IItemHandle> queryItems(IItemQuery query, Object[] parameters, int start,
	    int pageSize) {
	return items.values().stream().filter(query::matches).skip(start).limit(pageSize)
		.collect(Collectors.toList());
    }

    public IItemHandle resolveAuditable(IItemHandle handle, Object profile,
	    IProgressMonitor monitor) throws TeamRepositoryException {
	Item item = items.get(handle.getItemId());
	if (item == null) {
	    throw new TeamRepositoryException("No item " + handle.getItemId()); //$NON-NLS-1$
	}
	return item;
    }

    public IWorkItem findWorkItemById(int id, Object profile, IProgressMonitor monitor) {
	for (Item item : items.values()) {
	    if (Integer.valueOf(id).equals(item.get("id"))) { //$NON-NLS-1$
		return item;
	    }
	}
	return null;
    }

    public IAttribute findAttribute(IProjectAreaHandle projectArea, String identifier,
	    IProgressMonitor monitor) {
	return () -> identifier;
    }

    @SuppressWarnings("unchecked")
    public <T extends ILiteral> IEnumeration<T> resolveEnumeration(IAttribute attribute,
	    IProgressMonitor monitor) {
	List<T> literals = (List<T>) valuesOf(attribute.getIdentifier());
	return () -> literals;
    }

    public ICombinedWorkflowInfos findCombinedWorkflowInfos(IProjectAreaHandle projectArea,
	    IProgressMonitor monitor) {
	return this;
    }

    public List<IWorkItemType> findWorkItemTypes(IProjectAreaHandle projectArea,
	    IProgressMonitor monitor) {
	return new ArrayList<IWorkItemType>(valuesOf(IWorkItem.TYPE_PROPERTY));
    }

    public Identifier<IState>[] getAllStateIds() {
	return getStateIds(~0);
    }

    @SuppressWarnings("unchecked")
    public Identifier<IState>[] getStateIds(int group) {
	return valuesOf(IWorkItem.STATE_PROPERTY).stream().filter(v -> (v.group & group) != 0)
		.map(v -> Identifier.create(IState.class, v.id)).toArray(Identifier[]::new);
    }

    public String getStateName(Identifier<IState> stateId) {
	for (Value v : valuesOf(IWorkItem.STATE_PROPERTY)) {
	    if (v.id.equals(stateId.getStringIdentifier())) {
		return v.name;
	    }
	}
	return null;
    }
}
