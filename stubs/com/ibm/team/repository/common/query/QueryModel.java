// Stand-in for the team repository server, the host of this library; not its real type.
package com.ibm.team.repository.common.query;

import com.ibm.team.repository.common.query.ast.IPredicate;
import com.ibm.team.repository.common.service.Item;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * A query model: a path of fields from the queried item type, with the predicates on its value.
 */
public class QueryModel {
    final String type;
    private final String[] path;

    protected QueryModel(String type) {
	this(type, new String[0]);
    }

    private QueryModel(String type, String[] path) {
	this.type = type;
	this.path = path;
    }

    private QueryModel field(String name) {
	String[] longer = Arrays.copyOf(path, path.length + 1);
	longer[path.length] = name;
	return new QueryModel(type, longer);
    }

    public QueryModel itemId() {
	return field("itemId"); //$NON-NLS-1$
    }

    public QueryModel name() {
	return field("name"); //$NON-NLS-1$
    }

    public QueryModel projectArea() {
	return field("projectArea"); //$NON-NLS-1$
    }

    public QueryModel internalProjectArea() {
	return field("internalProjectArea"); //$NON-NLS-1$
    }

    public QueryModel internalDevelopmentLine() {
	return field("internalDevelopmentLine"); //$NON-NLS-1$
    }

    public QueryModel internalCategoryId() {
	return field("internalCategoryId"); //$NON-NLS-1$
    }

    private Object valueOf(Item item) {
	Object value = item;
	for (String name : path) {
	    value = value == null ? null : ((Item) value).get(name);
	}
	return value;
    }

    public IPredicate _eq(Object value) {
	return item -> Objects.equals(value, valueOf(item));
    }

    public IPredicate _in(Object[] values) {
	return item -> Arrays.asList(values).contains(valueOf(item));
    }

    /**
     * As in SQL, % stands for any text and _ for any one character.
     */
    public IPredicate _like(String pattern) {
	StringBuilder regex = new StringBuilder();
	for (char c : pattern.toCharArray()) {
	    regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c))); //$NON-NLS-1$ //$NON-NLS-2$
	}
	Pattern compiled = Pattern.compile(regex.toString(), Pattern.DOTALL);
	return item -> valueOf(item) instanceof String s && compiled.matcher(s).matches();
    }
}
