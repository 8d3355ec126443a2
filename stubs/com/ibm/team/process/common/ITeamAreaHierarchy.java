// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.process.common;

import java.util.Collection;

public interface ITeamAreaHierarchy {
    Collection<ITeamAreaHandle> getRoots();

    Collection<ITeamAreaHandle> getChildren(ITeamAreaHandle teamArea);
}
