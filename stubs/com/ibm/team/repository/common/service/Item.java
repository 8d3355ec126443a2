// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common.service;

import com.ibm.team.process.common.IIterationHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.process.common.ITeamAreaHandle;
import com.ibm.team.process.common.ITeamAreaHierarchy;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.workitem.common.expression.Expression;
import com.ibm.team.workitem.common.model.ICategory;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.query.IQueryDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An item of any type, or a bare handle when only its type and id are known. Its fields are what
 * the query models read.
 */
public class Item implements IProjectArea, ITeamArea, IContributor, IIterationHandle, ICategory,
	IWorkItem, IQueryDescriptor {
    public final String type;
    private final UUID itemId;
    final Map<String, Object> fields = new HashMap<String, Object>();
    /** The team areas right below this project or team area. */
    final List<ITeamAreaHandle> teamAreas = new ArrayList<ITeamAreaHandle>();

    public Item(String type, UUID itemId) {
	this.type = type;
	this.itemId = itemId;
    }

    public UUID getItemId() {
	return itemId;
    }

    public Object get(String field) {
	return "itemId".equals(field) ? itemId : fields.get(field); //$NON-NLS-1$
    }

    public ITeamAreaHierarchy getTeamAreaHierarchySnapshot() {
	return new ITeamAreaHierarchy() {
	    public Collection<ITeamAreaHandle> getRoots() {
		return teamAreas;
	    }

	    public Collection<ITeamAreaHandle> getChildren(ITeamAreaHandle teamArea) {
		return ((Item) teamArea).teamAreas;
	    }
	};
    }

    public IItemHandle getItemHandle() {
	return this;
    }

    public Object getWorkingCopy() {
	return this;
    }

    public Expression getExpression() {
	return (Expression) fields.get("expression"); //$NON-NLS-1$
    }

    @Override
    public String toString() {
	Object name = fields.get("name"); //$NON-NLS-1$
	return type + " " + (name == null ? itemId : name); //$NON-NLS-1$
    }
}
