// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.model;

/**
 * A value of an enumeration attribute such as severity or priority.
 */
public interface ILiteral {
    String getName();

    Identifier<? extends ILiteral> getIdentifier2();
}
