// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.expression;

import java.util.StringJoiner;

/**
 * Kind 0 joins its children with AND, kind 1 with OR.
 */
public class Term extends Expression {
    private final int kind;
    private final Expression[] children;

    public Term(int kind, Expression[] children) {
	this.kind = kind;
	this.children = children;
    }

    @Override
    public String toString() {
	StringJoiner text = new StringJoiner(kind == 0 ? " AND " : " OR ", "(", ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	for (Expression child : children) {
	    text.add(String.valueOf(child));
	}
	return text.toString();
    }
}
