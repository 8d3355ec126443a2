// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.model;

public enum AttributeOperation {
    EQUALS, CONTAINS, TEAM_AREA_EQUALS
}
