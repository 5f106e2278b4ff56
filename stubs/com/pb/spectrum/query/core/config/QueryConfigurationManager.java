// Stand-in for the Metadata Insights query core (a data-federation engine, not rebuilt here):
// resolves the ${name} parameters of a query's SQL.
package com.pb.spectrum.query.core.config;

import com.pb.spectrum.query.core.entities.Query;

import java.util.Map;

public class QueryConfigurationManager {
    public String getSqlWithParamsResolved(Query query) {
        String sql = query.getSql();
        for (Map.Entry<String, String> parameter : query.getParameters().entrySet()) {
            sql = sql.replace("${" + parameter.getKey() + "}", parameter.getValue());
        }
        return sql;
    }
}
