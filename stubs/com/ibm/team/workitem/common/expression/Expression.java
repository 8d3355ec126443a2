// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.expression;

/**
 * A work item query condition; its text is readable.
 */
public abstract class Expression {
}
