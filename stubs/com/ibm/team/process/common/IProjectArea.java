// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.process.common;

public interface IProjectArea extends IProjectAreaHandle {
    ITeamAreaHierarchy getTeamAreaHierarchySnapshot();
}
