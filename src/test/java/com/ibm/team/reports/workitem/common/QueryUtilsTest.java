/*
 * Checks QueryUtils against an InMemoryRepository that fill() rebuilds before each test. It holds
 * project area Demo, nested team areas, contributors, iterations, categories, work item 42,
 * literals, states, a type and a stored query. The helper create passes the same repository as all
 * three services and supplies two resolver lambdas. The team-area resolver maps names to the ids
 * recorded in fill, dropping unknown names, and the variable resolver replaces {Me} with Alice.
 * Most tests compare the expression's toString with expected text that begins with DEMO.
 */
package com.ibm.team.reports.workitem.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.service.InMemoryRepository;
import com.ibm.team.repository.common.service.Item;
import com.ibm.team.workitem.common.expression.AttributeExpression;
import com.ibm.team.workitem.common.expression.Expression;
import com.ibm.team.workitem.common.model.AttributeOperation;
import com.ibm.team.workitem.common.model.IWorkItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs QueryUtils over the in-memory repository, as a caller with its own resolvers does.
 */
public class QueryUtilsTest {
    /**
     * Opening of every name-built expression's text; each test appends its further clauses and the
     * closing parenthesis.
     */
    private static final String DEMO = "(projectArea EQUALS ProjectArea Demo"; //$NON-NLS-1$

    private final InMemoryRepository repository = new InMemoryRepository();
    /**
     * Team area name to id, filled in fill() and read by the team-area resolver in create.
     */
    private final Map<String, UUID> teamAreaIds = new HashMap<String, UUID>();
    private Item demo;
    private Item bob;
    private Item workItem;
    private Item query;

    @Before
    public void fill() {
	demo = repository.addProjectArea("Demo"); //$NON-NLS-1$
	Item frontend = repository.addTeamArea(demo, "Frontend"); //$NON-NLS-1$
	Item backend = repository.addTeamArea(demo, "Backend"); //$NON-NLS-1$
	// Database sits below Backend, not directly under Demo, so only the hierarchy's children lead
	// to it.
	Item database = repository.addTeamArea(backend, "Database"); //$NON-NLS-1$
	for (Item teamArea : new Item[] { frontend, backend, database }) {
	    teamAreaIds.put(teamArea.get("name").toString(), teamArea.getItemId()); //$NON-NLS-1$
	}
	repository.addContributor("Alice"); //$NON-NLS-1$
	bob = repository.addContributor("Bob"); //$NON-NLS-1$
	// A name holding a comma, which a parameter can select only encoded as %2C, since lists are
	// split on commas.
	repository.addContributor("Smith, Jo"); //$NON-NLS-1$
	repository.addIteration(demo, "Sprint 1"); //$NON-NLS-1$
	// A second Sprint 1 in another project area; the expected text of
	// testCreateExpressionFromNames has just one iteration clause.
	repository.addIteration(repository.addProjectArea("Other"), "Sprint 1"); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addCategory(demo, "/Unassigned/"); //$NON-NLS-1$
	repository.addCategory(demo, "/Unassigned/UI/Web/"); //$NON-NLS-1$
	// Shares the prefix UI, yet the expected clause for Category UI names only
	// /Unassigned/UI/Web/.
	repository.addCategory(demo, "/Unassigned/UIX/"); //$NON-NLS-1$
	workItem = repository.addWorkItem(42);
	repository.addLiteral(IWorkItem.SEVERITY_PROPERTY, "severity.major", "Major"); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addLiteral(IWorkItem.PRIORITY_PROPERTY, "priority.high", "High"); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addState("state.new", "New", 1); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addState("state.done", "Done", 2); //$NON-NLS-1$ //$NON-NLS-2$
	repository.addWorkItemType("defect", "Defect"); //$NON-NLS-1$ //$NON-NLS-2$
	query = repository.addQuery("Defects", new AttributeExpression(repository, //$NON-NLS-1$
		() -> IWorkItem.TYPE_PROPERTY, AttributeOperation.EQUALS, "defect")); //$NON-NLS-1$
    }

    /**
     * Pairs arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private Expression create(String... keysAndValues) throws TeamRepositoryException {
	Map<String, String> parameters = new HashMap<String, String>();
	for (int i = 0; i < keysAndValues.length; i += 2) {
	    parameters.put(keysAndValues[i], keysAndValues[i + 1]);
	}
	return QueryUtils.createExpression(repository, repository, repository, demo, parameters,
		(projectAreaNames, teamAreaNames, monitor) -> Arrays.stream(teamAreaNames)
			.map(teamAreaIds::get).filter(Objects::nonNull).toArray(UUID[]::new),
		(handle, entityKind, names) -> Arrays.stream(names)
			.map(n -> n.replace("{Me}", "Alice")).toArray(String[]::new)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testGetWorkItemHandle() throws TeamRepositoryException {
	assertEquals(workItem.getItemId(), QueryUtils.getWorkItemHandle(repository,
		Map.of("id", "42"), new NullProgressMonitor()).getItemId()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testGetWorkItemHandleWithoutMatch() throws TeamRepositoryException {
	NullProgressMonitor monitor = new NullProgressMonitor();
	// A missing id key, an empty id and an unknown number all give null; text that is no number
	// throws.
	assertNull(QueryUtils.getWorkItemHandle(repository, Map.of(), monitor));
	assertNull(QueryUtils.getWorkItemHandle(repository, Map.of("id", ""), monitor)); //$NON-NLS-1$ //$NON-NLS-2$
	assertNull(QueryUtils.getWorkItemHandle(repository, Map.of("id", "9"), monitor)); //$NON-NLS-1$ //$NON-NLS-2$
	assertThrows(NumberFormatException.class, () -> QueryUtils.getWorkItemHandle(repository,
		Map.of("id", "x"), monitor)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void testCreateExpressionFromNames() throws TeamRepositoryException {
	// Nobody matches no contributor and drops out, leaving Alice from {Me}; State Done and
	// StateGroup OPEN_STATES give two state clauses, since New is the only state in the open
	// group.
	assertEquals(DEMO + " AND (teamArea TEAM_AREA_EQUALS TeamArea " //$NON-NLS-1$
		+ teamAreaIds.get("Frontend") + ") AND (owner EQUALS Contributor Alice)" //$NON-NLS-1$ //$NON-NLS-2$
		+ " AND (target EQUALS Iteration Sprint 1)" //$NON-NLS-1$
		+ " AND (category EQUALS Category /Unassigned/UI/Web/)" //$NON-NLS-1$
		+ " AND (severity EQUALS ISeverity:severity.major)" //$NON-NLS-1$
		+ " AND (priority EQUALS IPriority:priority.high) AND (state EQUALS state.done)" //$NON-NLS-1$
		+ " AND (state EQUALS state.new) AND (type EQUALS defect))", //$NON-NLS-1$
		create("ProjectAreaName", "Demo", "TeamAreaName", "Frontend", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"OwnerName", "{Me},Nobody", "Iteration", "Sprint%201", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"Category", "UI", "Severity", "Major", "Priority", "High", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"State", "Done", "StateGroup", "OPEN_STATES", "Type", "Defect").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }

    @Test
    public void testUnassignedTeamArea() throws TeamRepositoryException {
	// Selecting {Null} together with every team area, nested Database included, yields no
	// team-area clause at all.
	assertEquals(DEMO + ")", //$NON-NLS-1$
		create("TeamAreaName", "{Null},Frontend,Backend,Database").toString()); //$NON-NLS-1$ //$NON-NLS-2$
	// Database, below the selected Backend, is left out.
	TeamRepositoryException e = assertThrows(TeamRepositoryException.class,
		() -> create("TeamAreaName", "{Null},Frontend,Backend")); //$NON-NLS-1$ //$NON-NLS-2$
	assertEquals("CRRTC8009I: Unassigned can be selected only together with all team areas" //$NON-NLS-1$
		+ " of the project area.", e.getMessage()); //$NON-NLS-1$
    }

    @Test
    public void testUnassignedOwnerAndCategory() throws TeamRepositoryException {
	// An unassigned owner becomes owner EQUALS null, while an unassigned category also admits the
	// /Unassigned/ root category.
	assertEquals(DEMO + " AND (owner EQUALS null) AND (category EQUALS Category /Unassigned/" //$NON-NLS-1$
		+ " OR category EQUALS null))", //$NON-NLS-1$
		create("OwnerName", "{Null}", "Category", "{Null}").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    @Test
    public void testEncodedCommaAndManyPages() throws TeamRepositoryException {
	// Smith%2C%20Jo decodes to one name; Bob comes first because contributors appear in the order
	// they were added.
	assertEquals(DEMO + " AND (owner EQUALS Contributor Bob OR owner EQUALS Contributor Smith, Jo))", //$NON-NLS-1$
		create("OwnerName", "Smith%2C%20Jo,Bob").toString()); //$NON-NLS-1$ //$NON-NLS-2$
	// 1100 is more than twice 512, so a lookup paging by 512 must read a third page of 76.
	for (int i = 0; i < 1100; i++) {
	    repository.addContributor("Many"); //$NON-NLS-1$
	}
	// Splitting on the name gives one more part than it has occurrences, hence the minus one.
	assertEquals(1100, create("OwnerName", "Many").toString().split("Contributor Many").length - 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Test
    public void testNarrowStoredQuery() throws TeamRepositoryException {
	// The filter's contributor is a bare handle made from the id, so Item.toString prints the UUID
	// in place of a name.
	assertEquals("(type EQUALS defect AND owner EQUALS Contributor " + bob.getItemId() + ")", //$NON-NLS-1$ //$NON-NLS-2$
		create("id", query.getItemId().toString(), "filterAttribute", "owner", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"filterValue", bob.getItemId().toString()).toString()); //$NON-NLS-1$
    }

    @Test
    public void testStoredQueryWithoutFilter() throws TeamRepositoryException {
	String id = query.getItemId().toString();
	// Without filterValue the stored expression object itself comes back, checked by identity.
	assertSame(query.getExpression(), create("id", id, "filterAttribute", "owner")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	assertEquals("(type EQUALS defect)", create("id", id, "filterAttribute", "color", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		"filterValue", "red").toString()); //$NON-NLS-1$ //$NON-NLS-2$
	// A random id names no stored item, so resolving it throws TeamRepositoryException.
	assertThrows(TeamRepositoryException.class,
		() -> create("id", UUID.generate().toString())); //$NON-NLS-1$
    }
}
