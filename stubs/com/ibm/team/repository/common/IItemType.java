// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common;

/**
 * The type of an item, which makes handles of that type.
 */
public interface IItemType {
    IItemHandle createItemHandle(UUID itemId, UUID stateId);
}
