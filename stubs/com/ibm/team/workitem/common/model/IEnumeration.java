// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.model;

import java.util.List;

public interface IEnumeration<T extends ILiteral> {
    List<T> getEnumerationLiterals();
}
