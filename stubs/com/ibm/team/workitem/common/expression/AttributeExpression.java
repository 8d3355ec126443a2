// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.expression;

import com.ibm.team.workitem.common.IAuditableCommon;
import com.ibm.team.workitem.common.model.AttributeOperation;
import com.ibm.team.workitem.common.model.IAttribute;

/**
 * Compares one attribute of a work item with a value.
 */
public class AttributeExpression extends Expression {
    private final IQueryableAttribute attribute;
    private final AttributeOperation operation;
    private final Object value;

    public AttributeExpression(IQueryableAttribute attribute, AttributeOperation operation,
	    Object value) {
	this.attribute = attribute;
	this.operation = operation;
	this.value = value;
    }

    public AttributeExpression(IAuditableCommon auditableCommon, IAttribute attribute,
	    AttributeOperation operation, Object value) {
	this(attribute, operation, value);
    }

    @Override
    public String toString() {
	return attribute.getIdentifier() + " " + operation + " " + value; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
