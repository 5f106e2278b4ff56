// Stand-in for the Metadata Insights query core: a query's SQL, its parameters, and the SQL with them resolved.
package com.pb.spectrum.query.core.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Query implements Serializable {
    private String sql;
    private HashMap<String, String> parameters = new HashMap<>();
    private String resolvedSql;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = new HashMap<>(parameters);
    }

    public String getResolvedSql() {
        return resolvedSql;
    }

    public void setResolvedSql(String resolvedSql) {
        this.resolvedSql = resolvedSql;
    }
}
