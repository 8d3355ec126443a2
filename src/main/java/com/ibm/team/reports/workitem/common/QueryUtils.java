/*
 * Builds work item query expressions for reports from a map of string parameters. createExpression
 * is the entry point. Without an "id" entry, it tokenizes each named parameter and resolves the
 * names, through variable resolution and repository lookups, into team area, contributor,
 * iteration and category handles or into state, severity, priority and type identifiers. It then
 * joins one clause per parameter with a project area clause in a single Term. With an "id" entry,
 * it loads a stored query descriptor instead and may append one attribute filter. All helpers are
 * static and keep no state; they fill collections the caller supplies.
 */
package com.ibm.team.reports.workitem.common;

import com.ibm.team.process.common.IIterationHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.process.common.ITeamAreaHandle;
import com.ibm.team.process.common.ITeamAreaHierarchy;
import com.ibm.team.process.internal.common.query.BaseIterationQueryModel;
import com.ibm.team.reports.common.util.ResultIterator;
import com.ibm.team.reports.common.util.Util;
import com.ibm.team.reports.workitem.common.internal.nls.Messages;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.query.BaseContributorQueryModel;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.query.ast.IPredicate;
import com.ibm.team.repository.common.service.IQueryService;
import com.ibm.team.workitem.common.IAuditableCommon;
import com.ibm.team.workitem.common.IWorkItemCommon;
import com.ibm.team.workitem.common.expression.AttributeExpression;
import com.ibm.team.workitem.common.expression.Expression;
import com.ibm.team.workitem.common.expression.IQueryableAttribute;
import com.ibm.team.workitem.common.expression.IQueryableAttributeFactory;
import com.ibm.team.workitem.common.expression.QueryableAttributes;
import com.ibm.team.workitem.common.expression.Term;
import com.ibm.team.workitem.common.internal.model.query.BaseCategoryQueryModel;
import com.ibm.team.workitem.common.model.AttributeOperation;
import com.ibm.team.workitem.common.model.IAttribute;
import com.ibm.team.workitem.common.model.ICategory;
import com.ibm.team.workitem.common.model.ICategoryHandle;
import com.ibm.team.workitem.common.model.IEnumeration;
import com.ibm.team.workitem.common.model.IPriority;
import com.ibm.team.workitem.common.model.ISeverity;
import com.ibm.team.workitem.common.model.IState;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemHandle;
import com.ibm.team.workitem.common.model.IWorkItemType;
import com.ibm.team.workitem.common.model.Identifier;
import com.ibm.team.workitem.common.query.IQueryDescriptor;
import com.ibm.team.workitem.common.query.IQueryDescriptorHandle;
import com.ibm.team.workitem.common.workflow.ICombinedWorkflowInfos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Utility class to create query expressions from a name-value pair Map.
 */
public class QueryUtils {

    /**
     * Maps project and team area names to team area item ids. createNewExpression calls it with a
     * NullProgressMonitor, after variable resolution, and the project area names may be null when
     * no ProjectAreaName parameter was given.
     */
    public static interface ITeamAreaResolver {
	UUID[] getTeamAreaItemIds(String[] projectAreaNames,
		String[] teamAreaNames, IProgressMonitor monitor)
		throws TeamRepositoryException;
    }

    /**
     * createNewExpression calls this for project area, team area, owner and iteration names, each
     * with its own fixed entity kind, and uses the returned array in place of the input.
     */
    public interface IVariableResolver {
	/**
	 * Resolve the variables specified in the given names.
	 * 
	 * @param handle
	 *            the project area handle
	 * @param entityKind
	 *            the entity kind
	 * @param names
	 *            the variable names to be resolved
	 * @return the resolved variables
	 */
	public String[] resolveVariables(IProjectAreaHandle handle, int entityKind,
		String[] names) throws TeamRepositoryException;
    }

    /**
     * Parameter map keys read by createNewExpression; each value is split into a name array by
     * Util.tokenizeAndDecode, and a null array means the parameter contributes nothing.
     */
    private static final String PROJECT_AREA_NAME = "ProjectAreaName"; //$NON-NLS-1$
    private static final String TEAM_AREA_NAME = "TeamAreaName"; //$NON-NLS-1$
    private static final String CATEGORY = "Category"; //$NON-NLS-1$
    private static final String ITERATION = "Iteration"; //$NON-NLS-1$
    private static final String OWNER_NAME = "OwnerName"; //$NON-NLS-1$
    private static final String SEVERITY = "Severity"; //$NON-NLS-1$
    private static final String PRIORITY = "Priority"; //$NON-NLS-1$
    private static final String STATE = "State"; //$NON-NLS-1$
    private static final String STATE_GROUP = "StateGroup"; //$NON-NLS-1$
    private static final String TYPE = "Type"; //$NON-NLS-1$
    /**
     * getWorkItemHandle reads this key as a work item number, while createExpression reads the
     * same key as a query descriptor UUID.
     */
    private static final String ID = "id"; //$NON-NLS-1$

    /**
     * Consulted only when the "id" entry is present; see addFilterToExpression for how the pair
     * becomes one extra clause.
     */
    private static final String FILTER_ATTRIBUTE = "filterAttribute"; //$NON-NLS-1$
    private static final String FILTER_VALUE = "filterValue"; //$NON-NLS-1$

    /**
     * Returns the handle of the work item whose number is the "id" parameter, or null when the
     * entry is missing or empty or no work item has that number. A non-numeric value makes
     * Integer.parseInt throw NumberFormatException instead of returning null. The small profile is
     * enough because only the handle is returned, and the caller's monitor is passed through.
     */
    public static IWorkItemHandle getWorkItemHandle(
    	IWorkItemCommon workItemCommon, Map<String, String> parameters,
    	IProgressMonitor monitor) throws TeamRepositoryException {

	String id = parameters.get(ID);
	if ((id == null) || (id.length() == 0))
	    return null;

	Integer intID = Integer.parseInt(id);
	if (intID == null)
	    return null;

	IWorkItem workItem = workItemCommon.findWorkItemById(intID,
		IWorkItem.SMALL_PROFILE, monitor);
	if (workItem == null)
	    return null;

	return (IWorkItemHandle) workItem.getItemHandle();
    }

    /**
     * Picks one of two modes from the "id" entry. When it is absent, a fresh expression is built
     * from the named parameters. When it is present, the value is parsed as the UUID of a stored
     * query descriptor, which is loaded and optionally narrowed by filterAttribute and
     * filterValue.
     */
    public static Expression createExpression(IQueryService queryService,
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea handle, Map<String, String> parameters,
	    ITeamAreaResolver teamAreaResolver, IVariableResolver variableResolver)
	    throws TeamRepositoryException {

	// Only a null value selects the fresh path; an empty string is still handed on as a descriptor
	// id.
	String query = parameters.get(ID);
	if (query == null)
	    return createNewExpression(queryService, auditableCommon,
		    workitemCommon, handle, parameters,
		    teamAreaResolver, variableResolver);

	String attribute = parameters.get(FILTER_ATTRIBUTE);
	String value = parameters.get(FILTER_VALUE);

	return addFilterToExpression(auditableCommon, workitemCommon, handle,
		query, attribute, value);
    }

    /**
     * The order of steps matters. Names are variable-resolved before they are used to find items,
     * team area names are turned into item ids before handles are made, and createHandles must
     * fill the lists before the clause builders read them. A null list means the parameter was
     * absent and adds no clause, whereas an empty list, where no names matched, still yields a
     * clause with no children.
     */
    private static Expression createNewExpression(
	    IQueryService queryService, IAuditableCommon auditableCommon,
	    IWorkItemCommon workitemCommon, IProjectArea handle,
	    Map<String, String> parameters, ITeamAreaResolver teamAreaResolver,
	    IVariableResolver variableResolver) throws TeamRepositoryException {
	// Project area names are only variable-resolved and passed to the team area resolver; they add
	// no clause of their own, because the project area clause always comes from the handle
	// argument.
	String[] projectAreaNames = Util.tokenizeAndDecode(parameters
		.get(PROJECT_AREA_NAME));
	if (projectAreaNames != null)
	    projectAreaNames = variableResolver.resolveVariables(
		    handle, 128, projectAreaNames);

	String[] teamAreaNames = Util.tokenizeAndDecode(parameters
		.get(TEAM_AREA_NAME));
	if (teamAreaNames != null)
	    teamAreaNames = variableResolver.resolveVariables(
		    handle, 320, teamAreaNames);

        // includeProjectArea records whether the resolved team area names contain the "{Null}"
        // marker, so a variable that resolves to "{Null}" also sets it; the loop stops at the
        // first match.
        boolean includeProjectArea = false;
	UUID[] teamAreaItemIds = null;
	if (teamAreaNames != null) {
	    teamAreaItemIds = teamAreaResolver.getTeamAreaItemIds(projectAreaNames,
		teamAreaNames, new NullProgressMonitor());
	    for (String t : teamAreaNames) {
	        if (t != null &&
	            t.equals("{Null}")) { //$NON-NLS-1$
	            includeProjectArea = true;
	            break;
	        }
	    }
        }

	String[] ownerNames = Util.tokenizeAndDecode(parameters.get(OWNER_NAME));
	if (ownerNames != null)
	    ownerNames = variableResolver.resolveVariables(handle,
		    512, ownerNames);

	String[] iterationNames = Util.tokenizeAndDecode(parameters
		.get(ITERATION));
	if (iterationNames != null)
	    iterationNames = variableResolver.resolveVariables(handle,
		    2048, iterationNames);

	// These five parameters are tokenized only, with no variable resolution, and are matched later
	// against display names or state group keys.
	String[] categoryNames = Util.tokenizeAndDecode(parameters
		.get(CATEGORY));
	String[] severityNames = Util.tokenizeAndDecode(parameters
		.get(SEVERITY));
	String[] priorityNames = Util.tokenizeAndDecode(parameters
		.get(PRIORITY));
	String[] stateNames = Util.tokenizeAndDecode(parameters
		.get(STATE));
	String[] stateGroups = Util.tokenizeAndDecode(parameters
		.get(STATE_GROUP));
	String[] typeNames = Util.tokenizeAndDecode(parameters
		.get(TYPE));

	// Each list is null exactly when its source array is null, which lets the later null checks
	// tell an absent parameter from one whose names matched nothing. The capacity is only a hint:
	// createHandles may add fewer items, or one extra null for "{Null}".
	List<ITeamAreaHandle> teamAreaHandles = teamAreaItemIds==null ? null :new ArrayList<ITeamAreaHandle>(teamAreaItemIds.length);
	List<IContributorHandle> ownerHandles = ownerNames==null ? null :new ArrayList<IContributorHandle>(ownerNames.length);
	List<IIterationHandle> iterationHandles = iterationNames==null ? null :new ArrayList<IIterationHandle>(iterationNames.length);
	List<ICategoryHandle> categoryHandles = categoryNames==null ? null :new ArrayList<ICategoryHandle>(categoryNames.length);

	createHandles(queryService, handle, teamAreaItemIds, ownerNames, iterationNames,
		categoryNames, teamAreaHandles, ownerHandles, iterationHandles, categoryHandles);

	Collection<Expression> expressions = new ArrayList<Expression>();
	// The project area clause always comes first and is always present, because
	// createProjectAreaExpression never returns null.
	Expression expression = createProjectAreaExpression(auditableCommon, workitemCommon, handle);
	if (expression!=null) {
	    expressions.add(expression);
	}

	// A null team area expression means "{Null}" was requested and no team area of the project was
	// left outside the selection; the clause is then left out, so no team area restriction
	// applies.
	if (teamAreaHandles != null) {
	    expression = createTeamAreaExpression(auditableCommon, workitemCommon, handle, teamAreaHandles, includeProjectArea);
	    if (expression!=null) {
		expressions.add(expression);
	    }
	}

	if (ownerHandles != null) {
	    expression = createOwnerExpression(auditableCommon, workitemCommon, handle, ownerHandles);
	    if (expression!=null) {
		expressions.add(expression);
	    }
	}

	if (iterationHandles != null) {
	    expression = createIterationExpression(auditableCommon, workitemCommon, handle, iterationHandles);
	    if (expression!=null) {
		expressions.add(expression);
	    }
	}

	if (categoryHandles != null) {
	    expression = createCategoryExpression(auditableCommon, workitemCommon, handle, categoryHandles);
	    if (expression!=null) {
		expressions.add(expression);
	    }
	}

	if (severityNames != null) {
	    expression = createSeverityExpression(auditableCommon, workitemCommon, handle, severityNames);
	    if (expression!=null) {
		expressions.add(expression);
	    }
	}

	if (priorityNames != null) {
	    expression = createPriorityExpression(auditableCommon, workitemCommon, handle, priorityNames);
	    if (expression!=null) {
		expressions.add(expression);
	    }
	}

	if (stateNames != null) {
	    expression = createStateExpression(auditableCommon, workitemCommon, handle, stateNames);
	    if (expression!=null) {
		expressions.add(expression);
	    }
	}

	if (stateGroups != null) {
	    expression = createStateGroupExpression(auditableCommon, workitemCommon, handle, stateGroups);
	    if (expression!=null) {
		expressions.add(expression);
	    }
	}

	if (typeNames != null) {
	    expression = createTypeExpression(auditableCommon, workitemCommon, handle, typeNames);
	    if (expression!=null) {
		expressions.add(expression);
	    }
	}

	// All collected clauses are combined in one Term of kind 0; when only the project area clause
	// was built, the Term has a single child.
	return new Term(0, expressions
		.toArray(new Expression[expressions.size()]));
    }

    /**
     * Loads the stored query descriptor with the full profile and takes the expression from its
     * working copy. With no usable filter (attribute null or empty, or value null), that
     * expression is returned as is. Otherwise the stored expression and at most one attribute
     * comparison are wrapped in a Term of kind 0. An empty filter value still counts as present.
     */
    private static Expression addFilterToExpression(
    	IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
    	IProjectArea projectArea, String query, String filterAttribute,
    	String filterValue) throws TeamRepositoryException {

	IQueryDescriptor queryDescriptor = (IQueryDescriptor) auditableCommon
		.resolveAuditable(
			(IQueryDescriptorHandle) IQueryDescriptor.ITEM_TYPE
				.createItemHandle(UUID.valueOf(query), null),
			IQueryDescriptor.FULL_PROFILE, new NullProgressMonitor());
	Expression expression = ((IQueryDescriptor) queryDescriptor
		.getWorkingCopy()).getExpression();

	if ((filterAttribute == null) || (filterAttribute.length() <= 0)
		|| (filterValue == null)) {
	    return expression;
	}

	// Capacity two: the stored expression plus at most one filter clause.
	List<Expression> expressions = new ArrayList<Expression>(2);
	expressions.add(expression);

	// All nine attributes are looked up before any comparison, so a single filter costs nine
	// lookups whichever attribute it names.
	IAttribute category = workitemCommon.findAttribute(projectArea,
		IWorkItem.CATEGORY_PROPERTY, new NullProgressMonitor());
	IAttribute creator = workitemCommon.findAttribute(projectArea,
		IWorkItem.CREATOR_PROPERTY, new NullProgressMonitor());
	IAttribute owner = workitemCommon.findAttribute(projectArea,
		IWorkItem.OWNER_PROPERTY, new NullProgressMonitor());
	IAttribute priority = workitemCommon.findAttribute(projectArea,
		IWorkItem.PRIORITY_PROPERTY, new NullProgressMonitor());
	IAttribute resolution = workitemCommon.findAttribute(projectArea,
		IWorkItem.RESOLUTION_PROPERTY, new NullProgressMonitor());
	IAttribute severity = workitemCommon.findAttribute(projectArea,
		IWorkItem.SEVERITY_PROPERTY, new NullProgressMonitor());
	IAttribute state = workitemCommon.findAttribute(projectArea,
		IWorkItem.STATE_PROPERTY, new NullProgressMonitor());
	IAttribute tags = workitemCommon.findAttribute(projectArea,
		IWorkItem.TAGS_PROPERTY, new NullProgressMonitor());
	IAttribute type = workitemCommon.findAttribute(projectArea,
		IWorkItem.TYPE_PROPERTY, new NullProgressMonitor());

	// Matching is by exact attribute identifier. Category, creator and owner values are parsed as
	// item UUIDs and made into handles, priority and severity become typed Identifiers, and
	// resolution, state and type compare the raw string. Tags use CONTAINS rather than EQUALS. An
	// identifier that matches none of the nine leaves the Term holding only the stored expression.
	if (filterAttribute.equals(category.getIdentifier())) {
	    expressions.add(new AttributeExpression(auditableCommon,
		    category, AttributeOperation.EQUALS,
		    ICategory.ITEM_TYPE.createItemHandle(
			    UUID.valueOf(filterValue), null)));
	} else if (filterAttribute.equals(creator.getIdentifier())) {
	    expressions.add(new AttributeExpression(auditableCommon,
		    creator, AttributeOperation.EQUALS,
		    IContributor.ITEM_TYPE.createItemHandle(
			    UUID.valueOf(filterValue), null)));
	} else if (filterAttribute.equals(owner.getIdentifier())) {
	    expressions.add(new AttributeExpression(auditableCommon,
		    owner, AttributeOperation.EQUALS, IContributor.ITEM_TYPE
			    .createItemHandle(UUID.valueOf(filterValue),
				    null)));

	} else if (filterAttribute.equals(priority.getIdentifier())) {
	    expressions.add(new AttributeExpression(auditableCommon,
		    priority, AttributeOperation.EQUALS, Identifier
			    .create(IPriority.class, filterValue)));
	} else if (filterAttribute.equals(resolution.getIdentifier())) {
	    expressions.add(new AttributeExpression(auditableCommon,
		    resolution, AttributeOperation.EQUALS, filterValue));
	} else if (filterAttribute.equals(severity.getIdentifier())) {
	    expressions.add(new AttributeExpression(auditableCommon,
		    severity, AttributeOperation.EQUALS, Identifier
			    .create(ISeverity.class, filterValue)));
	} else if (filterAttribute.equals(state.getIdentifier())) {
	    expressions.add(new AttributeExpression(auditableCommon,
		    state, AttributeOperation.EQUALS, filterValue));
	} else if (filterAttribute.equals(tags.getIdentifier())) {
	    expressions.add(new AttributeExpression(auditableCommon,
		    tags, AttributeOperation.CONTAINS, filterValue));
	} else if (filterAttribute.equals(type.getIdentifier())) {
	    expressions.add(new AttributeExpression(auditableCommon,
		    type, AttributeOperation.EQUALS, filterValue));
	}

	return new Term(0, expressions
		.toArray(new Expression[expressions.size()]));
    }

    /**
     * Restricts results to the given project area, using the area object itself as the comparison
     * value; it never returns null.
     */
    private static Expression createProjectAreaExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea)
	    throws TeamRepositoryException {
	IAttribute attribute = workitemCommon.findAttribute(projectArea,
		IWorkItem.PROJECT_AREA_PROPERTY, new NullProgressMonitor());
	return new AttributeExpression(auditableCommon, attribute,
		AttributeOperation.EQUALS, projectArea);
    }

    /**
     * Builds one TEAM_AREA_EQUALS comparison per selected team area, joined in a Term of kind 1.
     * It uses the queryable "teamArea" attribute from the work item attribute factory rather than
     * IWorkItemCommon.findAttribute.
     */
    private static Expression createTeamAreaExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea,
	    List<ITeamAreaHandle> teamAreaHandles, boolean includeProjectArea)
	    throws TeamRepositoryException {

	List<Expression> expressions = new ArrayList<Expression>(teamAreaHandles.size());

	IQueryableAttributeFactory factory = QueryableAttributes
		.getFactory(IWorkItem.ITEM_TYPE);
	IQueryableAttribute attribute =
	    factory.findAttribute(projectArea, "teamArea", auditableCommon, new NullProgressMonitor()); //$NON-NLS-1$

	for (ITeamAreaHandle a : teamAreaHandles) {
	    expressions.add(new AttributeExpression(attribute,
		    AttributeOperation.TEAM_AREA_EQUALS, a));
	}

	Expression expression = new Term(1,
		    expressions.toArray(new Expression[expressions.size()]));

	// When "{Null}" was requested, the selection is checked against the whole team area hierarchy.
	// If nothing is left after excluding the selection, null is returned and the caller adds no
	// team area clause; otherwise a TeamRepositoryException CRRTC8009I is thrown and the Term
	// above is discarded. Example: with hierarchy {A, B}, selecting {A} plus "{Null}" leaves [B]
	// and throws, while selecting {A, B} leaves nothing and returns null.
	if (includeProjectArea) {
	    Set<UUID> exclusions = new HashSet<UUID>();
	    for (ITeamAreaHandle a : teamAreaHandles) {
		exclusions.add(a.getItemId());
	    }
	    List<ITeamAreaHandle> allTeamAreaHandles = new LinkedList<ITeamAreaHandle>();
	    findTeamAreas(projectArea, allTeamAreaHandles, exclusions);
	    if (allTeamAreaHandles.isEmpty()) {
		return null;
	    } else {
		throw new TeamRepositoryException("CRRTC8009I: " //$NON-NLS-1$
			+ Messages.getString("CRRTC8009I")); //$NON-NLS-1$
	    }
	} else {
	    return expression;
	}
    }

    /**
     * Owner clause: one EQUALS comparison per contributor handle, joined in a Term of kind 1. The
     * null handle that createHandles adds for "{Null}" is passed through as the comparison value.
     */
    private static Expression createOwnerExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea,
	    List<IContributorHandle> ownerHandles)
	    throws TeamRepositoryException {

	List<Expression> expressions = new ArrayList<Expression>(ownerHandles.size());

	IAttribute attribute = workitemCommon.findAttribute(projectArea,
		IWorkItem.OWNER_PROPERTY, new NullProgressMonitor());

	for (IContributorHandle c : ownerHandles) {
	    expressions.add(new AttributeExpression(auditableCommon, attribute,
		    AttributeOperation.EQUALS, c));
	}

	return new Term(1,
		expressions.toArray(new Expression[expressions.size()]));
    }

    /**
     * Iteration clause on the target attribute, built the same way as the owner clause, including
     * the null value for "{Null}".
     */
    private static Expression createIterationExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea,
	    List<IIterationHandle> iterationHandles)
	    throws TeamRepositoryException {

	List<Expression> expressions = new ArrayList<Expression>(iterationHandles.size());

	IAttribute attribute = workitemCommon.findAttribute(projectArea,
		IWorkItem.TARGET_PROPERTY, new NullProgressMonitor());

	for (IIterationHandle i : iterationHandles) {
	    expressions.add(new AttributeExpression(auditableCommon, attribute,
		    AttributeOperation.EQUALS, i));
	}

	return new Term(1,
		expressions.toArray(new Expression[expressions.size()]));
    }

    /**
     * Category clause with the same shape; its handles are every category matched by the prefix
     * patterns in createHandles, plus null for "{Null}".
     */
    private static Expression createCategoryExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea,
	    List<ICategoryHandle> categoryHandles)
	    throws TeamRepositoryException {

	List<Expression> expressions = new ArrayList<Expression>(categoryHandles.size());

	IAttribute attribute = workitemCommon.findAttribute(projectArea,
		IWorkItem.CATEGORY_PROPERTY, new NullProgressMonitor());
	for (ICategoryHandle c : categoryHandles) {
	    expressions.add(new AttributeExpression(auditableCommon, attribute,
		    AttributeOperation.EQUALS, c));
	}

	return new Term(1,
		expressions.toArray(new Expression[expressions.size()]));
    }

    /**
     * Turns severity display names into literal identifiers through findSeverities, then adds one
     * comparison per identifier. Names that match no literal are dropped, and the set merges
     * duplicates, so "High,High" yields one comparison. If no name matches, the Term has no
     * children.
     */
    private static Expression createSeverityExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea,
	    String[] severityNames)
	    throws TeamRepositoryException {

	List<Expression> expressions = new ArrayList<Expression>(severityNames.length);

	IAttribute attribute = workitemCommon.findAttribute(projectArea,
		IWorkItem.SEVERITY_PROPERTY, new NullProgressMonitor());

	Set<String> severities = new HashSet<String>(severityNames.length);
	findSeverities(workitemCommon, projectArea, severityNames, severities);

	for (String s : severities) {
	    expressions.add(new AttributeExpression(auditableCommon, attribute,
		    AttributeOperation.EQUALS, Identifier.create(
			    ISeverity.class, s)));
	}

	return new Term(1,
		expressions.toArray(new Expression[expressions.size()]));
    }

    /**
     * Priority clause, built like the severity clause but from the priority enumeration.
     */
    private static Expression createPriorityExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea,
	    String[] priorityNames)
	    throws TeamRepositoryException {

	List<Expression> expressions = new ArrayList<Expression>(priorityNames.length);

	IAttribute attribute = workitemCommon.findAttribute(projectArea,
		IWorkItem.PRIORITY_PROPERTY, new NullProgressMonitor());

	Set<String> priorities = new HashSet<String>(priorityNames.length);
	findPriorities(workitemCommon, projectArea, priorityNames, priorities);

	for (String p : priorities) {
	    expressions.add(new AttributeExpression(auditableCommon, attribute,
		    AttributeOperation.EQUALS, Identifier.create(
			    IPriority.class, p)));
	}

	return new Term(1,
		expressions.toArray(new Expression[expressions.size()]));
    }

    /**
     * Collects matching state ids from two workflow lookups, first with a null project area and
     * then with the given one, into one set, so an id found by both appears once. Each id becomes
     * a string EQUALS comparison on the state attribute.
     */
    private static Expression createStateExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea,
	    String[] stateNames)
	    throws TeamRepositoryException {

	List<Expression> expressions = new ArrayList<Expression>(stateNames.length);

	IAttribute attribute = workitemCommon.findAttribute(projectArea,
		IWorkItem.STATE_PROPERTY, new NullProgressMonitor());

	Set<String> states = new HashSet<String>(stateNames.length);
	findStates(workitemCommon, null, null, stateNames, states);
	findStates(workitemCommon, projectArea, null, stateNames, states);

	for (String s : states) {
	    expressions.add(new AttributeExpression(auditableCommon, attribute,
		    AttributeOperation.EQUALS, s));
	}
	return new Term(1,
		expressions.toArray(new Expression[expressions.size()]));
    }

    /**
     * Works like createStateExpression but selects states by group keys instead of names; no name
     * filter is applied, so every state in the listed groups is included.
     */
    private static Expression createStateGroupExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea,
	    String[] stateGroups)
	    throws TeamRepositoryException {

	List<Expression> expressions = new ArrayList<Expression>(stateGroups.length);

	IAttribute attribute = workitemCommon.findAttribute(projectArea,
		IWorkItem.STATE_PROPERTY, new NullProgressMonitor());


	Set<String> states = new HashSet<String>(stateGroups.length);
	findStates(workitemCommon, null, stateGroups, null, states);
	findStates(workitemCommon, projectArea, stateGroups, null, states);

	for (String s : states) {
	    expressions.add(new AttributeExpression(auditableCommon, attribute,
		    AttributeOperation.EQUALS, s));
	}
	return new Term(1,
		expressions.toArray(new Expression[expressions.size()]));
    }

    /**
     * Type clause: findTypes maps display names to type identifiers, unknown names are dropped and
     * duplicates merged.
     */
    private static Expression createTypeExpression(
	    IAuditableCommon auditableCommon, IWorkItemCommon workitemCommon,
	    IProjectArea projectArea,
	    String[] typeNames)
	    throws TeamRepositoryException {

	List<Expression> expressions = new ArrayList<Expression>(typeNames.length);

	IAttribute attribute = workitemCommon.findAttribute(projectArea,
		IWorkItem.TYPE_PROPERTY, new NullProgressMonitor());

	Set<String> types = new HashSet<String>(typeNames.length);
	findTypes(workitemCommon, projectArea, typeNames, types);

	for (String t : types) {
	    expressions.add(new AttributeExpression(auditableCommon, attribute,
		    AttributeOperation.EQUALS, t));
	}

	return new Term(1,
		expressions.toArray(new Expression[expressions.size()]));
    }

    /**
     * Collects every team area in the project's hierarchy snapshot whose id is not in exclusions.
     * A null snapshot leaves the list empty, which createTeamAreaExpression treats the same as
     * every area being excluded.
     */
    private static void findTeamAreas(
	    IProjectArea projectArea, List<ITeamAreaHandle> teamAreas, Set<UUID> exclusions)
            throws TeamRepositoryException {
        ITeamAreaHierarchy hierarchy =
	    projectArea.getTeamAreaHierarchySnapshot();
        if (hierarchy == null) {
	    return;
        }
        findTeamAreas(hierarchy, hierarchy.getRoots(), teamAreas, exclusions);
    }

    /**
     * Depth-first, pre-order walk: each area is tested, then its children are visited whether or
     * not the area was excluded, so a selected parent does not hide its unselected children.
     */
    private static void findTeamAreas(ITeamAreaHierarchy hierarchy,
	    Collection<ITeamAreaHandle> teamAreas, List<ITeamAreaHandle> allTeamAreas, Set<UUID> exclusions)
            throws TeamRepositoryException {
        for (ITeamAreaHandle t : teamAreas) {
	    if (!exclusions.contains(t.getItemId())) {
                allTeamAreas.add(t);
	    }
	    findTeamAreas(hierarchy, hierarchy.getChildren(t), allTeamAreas, exclusions);
        }
    }

    /**
     * Maps each severity literal's name to its string identifier, then keeps the identifiers of
     * the requested names. The lookup is exact and case-sensitive; if two literals share a name,
     * the later one in enumeration order wins.
     */
    private static void findSeverities(IWorkItemCommon workitemCommon,
	    IProjectArea projectArea, String[] severityNames,
	    Set<String> severities) throws TeamRepositoryException {

	IEnumeration<ISeverity> enumeration = workitemCommon.resolveEnumeration(
		workitemCommon.findAttribute(projectArea,
			IWorkItem.SEVERITY_PROPERTY, new NullProgressMonitor()),
			new NullProgressMonitor());

	Map<String, String> map = new HashMap<String, String>();
	for (ISeverity s : enumeration.getEnumerationLiterals()) {
	    map.put(s.getName(), s.getIdentifier2().getStringIdentifier());
	}

	for (String t : severityNames) {
	    String id = map.get(t);
	    if (id != null) {
		severities.add(id);
	    }
	}
    }

    /**
     * Uses the same name-to-identifier matching as findSeverities, applied to the priority
     * enumeration.
     */
    private static void findPriorities(IWorkItemCommon workitemCommon,
	    IProjectArea projectArea, String[] priorityNames,
	    Set<String> priorities) throws TeamRepositoryException {

	IEnumeration<IPriority> enumeration = workitemCommon
		.resolveEnumeration(workitemCommon.findAttribute(projectArea,
				IWorkItem.PRIORITY_PROPERTY,
				new NullProgressMonitor()),
				new NullProgressMonitor());

	Map<String, String> map = new HashMap<String, String>();
	for (IPriority p : enumeration.getEnumerationLiterals()) {
	    map.put(p.getName(), p.getIdentifier2().getStringIdentifier());
	}

	for (String t : priorityNames) {
	    String id = map.get(t);
	    if (id != null) {
		priorities.add(id);
	    }
	}
    }

    /**
     * Adds the string id of each state that passes two filters. stateGroups chooses the candidate
     * states: null means all, otherwise the union of the listed groups, where only OPEN_STATES,
     * CLOSED_STATES and IN_PROGRESS_STATES are recognized and other keys are ignored. stateNames,
     * when non-null, keeps only states whose display name is listed.
     */
    private static void findStates(IWorkItemCommon workitemCommon,
	    IProjectArea projectArea, String[] stateGroups, String[] stateNames,
	    Set<String> states) throws TeamRepositoryException {

	ICombinedWorkflowInfos combinedWorkflowInfos = workitemCommon
		.findCombinedWorkflowInfos(projectArea,
			new NullProgressMonitor());


	// A null set means no name filter; every loop below tests set == null before calling contains.
	Set<String> set = null;
	if (stateNames != null) {
	    set = new HashSet<String>(Arrays.asList(stateNames));
	}

	if (stateGroups == null) {
	    Identifier<IState>[] stateIds = combinedWorkflowInfos
		    .getAllStateIds();
	    for (Identifier<IState> s : stateIds) {
		String name = combinedWorkflowInfos.getStateName(s);
		if ((set == null) || set.contains(name)) {
		    states.add(s.getStringIdentifier());
		}
	    }
	} else {
	    for (String g : stateGroups) {
	        // Each recognized key selects the group argument passed to its getStateIds call; the
	        // three branches are otherwise identical.
	        if (g.equals("OPEN_STATES")) { //$NON-NLS-1$
		    Identifier<IState>[] stateIds = combinedWorkflowInfos
			    .getStateIds(1);
		    for (Identifier<IState> s : stateIds) {
			String name = combinedWorkflowInfos.getStateName(s);
			if ((set == null) || set.contains(name)) {
			    states.add(s.getStringIdentifier());
			}
		    }
	        } else if (g.equals("CLOSED_STATES")) { //$NON-NLS-1$
		    Identifier<IState>[] stateIds = combinedWorkflowInfos
			    .getStateIds(2);
		    for (Identifier<IState> s : stateIds) {
			String name = combinedWorkflowInfos.getStateName(s);
			if ((set == null) || set.contains(name)) {
			    states.add(s.getStringIdentifier());
			}
		    }
	        } else if (g.equals("IN_PROGRESS_STATES")) { //$NON-NLS-1$
		    Identifier<IState>[] stateIds = combinedWorkflowInfos
			    .getStateIds(4);
		    for (Identifier<IState> s : stateIds) {
			String name = combinedWorkflowInfos.getStateName(s);
			if ((set == null) || set.contains(name)) {
			    states.add(s.getStringIdentifier());
			}
		    }
	        }
	    }
	}
    }

    /**
     * Maps each work item type's display name to its identifier and keeps the identifiers of the
     * requested names. Unknown names are skipped, and a repeated display name keeps the last type
     * returned.
     */
    private static void findTypes(IWorkItemCommon workitemCommon,
	    IProjectArea projectArea, String[] typeNames, Set<String> types)
	    throws TeamRepositoryException {

	Map<String, String> map = new HashMap<String, String>();
	for (IWorkItemType t : workitemCommon.findWorkItemTypes(projectArea,
		new NullProgressMonitor())) {
	    map.put(t.getDisplayName(), t.getIdentifier());
	}

	for (String t : typeNames) {
	    String id = map.get(t);
	    if (id != null) {
		types.add(id);
	    }
	}
    }

    /**
     * Fills the four caller-supplied lists, each only when its source array is non-null, so that
     * list must then be non-null too. Team area ids become handles directly. Contributors,
     * iterations and categories are found by item queries whose full results are read through
     * ResultIterator. For each of these three, a "{Null}" entry among the names appends a null
     * handle after the query results.
     */
    private static void createHandles(IQueryService queryService,
	    IProjectArea handle, UUID[] teamAreaItemIds, String[] contributorNames,
	    String[] iterationNames, String[] categoryNames,
	    List<ITeamAreaHandle> teamAreaHandles,
	    List<IContributorHandle> contributorHandles,
	    List<IIterationHandle> iterationHandles,
	    List<ICategoryHandle> categoryHandles) throws TeamRepositoryException {

	if (teamAreaItemIds != null) {
	    for (UUID itemId : teamAreaItemIds) {
		teamAreaHandles.add((ITeamAreaHandle) ITeamArea.ITEM_TYPE
			.createItemHandle(itemId, null));
	    }
	}

	ResultIterator i;
	if (contributorNames != null) {
	    // Contributors are matched by exact name with an IN predicate; no project area restriction
	    // is applied.
	    BaseContributorQueryModel.ContributorQueryModel model =
		BaseContributorQueryModel.ContributorQueryModel.ROOT;
	    IItemQuery query = IItemQuery.FACTORY.newInstance(model);
	    IPredicate predicate = model.name()._in(contributorNames);
	    query.filter(predicate);

	    i = new ResultIterator(queryService, query, IQueryService.EMPTY_PARAMETERS);
	    while (i.hasNext()) {
		IItemHandle item = i.next();
		if (item != null) {
		    contributorHandles.add((IContributorHandle) item);
		}
	    }
	    if (containsUnassigned(contributorNames)) {
	        contributorHandles.add(null);
	    }
	}

	if (iterationNames != null) {
	    BaseIterationQueryModel.IterationQueryModel model =
		BaseIterationQueryModel.IterationQueryModel.ROOT;
	    IItemQuery query = IItemQuery.FACTORY.newInstance(model);

	    // Iterations are matched by name and limited to those whose development line belongs to
	    // this project area. Same-named iterations on different development lines of this project
	    // all match.
	    IPredicate predicate = model.name()._in(iterationNames);
	    predicate = predicate._and(model.internalDevelopmentLine().internalProjectArea().itemId()
		    ._eq(handle.getItemId()));
	    query.filter(predicate);

	    i = new ResultIterator(queryService, query,  IQueryService.EMPTY_PARAMETERS);
	    while (i.hasNext()) {
		IItemHandle item = i.next();
		if (item != null) {
		    iterationHandles.add((IIterationHandle) item);
		}
	    }
	    if (containsUnassigned(iterationNames)) {
	        iterationHandles.add(null);
	    }
	}

	if (categoryNames != null) {
	    BaseCategoryQueryModel.CategoryQueryModel model =
		BaseCategoryQueryModel.CategoryQueryModel.ROOT;
	    IItemQuery query = IItemQuery.FACTORY.newInstance(model);
	    IPredicate predicate = null;
	    // Each category name becomes a LIKE pattern on the internal category id, and the patterns
	    // are joined with _or. Example: "UI" gives "/Unassigned/UI/%", which matches ids starting
	    // with that prefix, so subcategories are included; "{Null}" gives exactly "/Unassigned/".
	    for (int j = 0; j < categoryNames.length; j++) {
	        String expression;
	        if ("{Null}".equals(categoryNames[j])) { //$NON-NLS-1$
	            expression = "/Unassigned/"; //$NON-NLS-1$
	        } else {
	            expression = "/Unassigned/" + categoryNames[j] + //$NON-NLS-1$
			    "/%"; //$NON-NLS-1$
	        }
	        IPredicate child = model.internalCategoryId()._like(expression);
		if (predicate == null) {
		    predicate = child;
		} else {
		    predicate = predicate._or(child);
		}
	    }
	    // predicate stays null only for an empty names array, and then no query runs. The project
	    // area restriction is joined with _and to the whole chain of _or patterns.
	    if (predicate != null) {
	        predicate = predicate._and(model.projectArea().itemId()._eq(handle.getItemId()));
	        query.filter(predicate);
	        i = new ResultIterator(queryService, query,  IQueryService.EMPTY_PARAMETERS);
	        while (i.hasNext()) {
		    IItemHandle item = i.next();
		    if (item != null) {
		        categoryHandles.add((ICategoryHandle) item);
		    }
	        }
	    }
	    if (containsUnassigned(categoryNames)) {
	        categoryHandles.add(null);
	    }
	}
    }

    /**
     * Reports whether the "{Null}" marker appears. equals is called on the literal, so null
     * entries are tolerated, and a null array gives false.
     */
    private static boolean containsUnassigned(String[] values) {
	if (values == null) {
	    return false;
	}
	for (String value : values) {
	    if ("{Null}".equals(value)) { //$NON-NLS-1$
	        return true;
	    }
	}
	return false;
    }

    /**
     * Static-only helper; the private constructor blocks instantiation.
     */
    private QueryUtils() {
	
    }
}
