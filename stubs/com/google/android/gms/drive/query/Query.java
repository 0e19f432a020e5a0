// Replacement for a drive query: a file matches when every filter does.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks titles on the device, unlike the library query, which the service runs; a query with no
 * filters matches every title.
 */
public class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    public boolean matches(String title) {
        for (Filter filter : filters) {
            if (!filter.matches(title)) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(filters);
        }
    }
}
