// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.workitem.common.workflow;

import com.ibm.team.workitem.common.model.IState;
import com.ibm.team.workitem.common.model.Identifier;

public interface ICombinedWorkflowInfos {
    Identifier<IState>[] getAllStateIds();

    /**
     * The states of a group: 1 open, 2 closed, 4 in progress.
     */
    Identifier<IState>[] getStateIds(int group);

    String getStateName(Identifier<IState> stateId);
}
