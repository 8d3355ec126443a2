// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common;

public interface IContributorHandle extends IItemHandle {
}
