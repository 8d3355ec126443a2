// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.model;

public interface IWorkItemType {
    String getIdentifier();

    String getDisplayName();
}
