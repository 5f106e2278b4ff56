// Stand-in for the Metadata Insights query core (a data-federation engine, not rebuilt here):
// runs a query's resolved SQL over JDBC and writes its columns and rows as comma-separated lines.
package com.pb.spectrum.query.core.runtime;

import com.pb.spectrum.query.core.entities.Query;
import com.pb.spectrum.query.core.entities.QueryExportFileConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class QueryRuntimeManager {
    private final String jdbcUrl;

    public QueryRuntimeManager(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public void exportQueryData(String queryName, Query query, QueryExportFileConfig exportFileConfig)
            throws SQLException, IOException {
        try (Connection connection = DriverManager.getConnection(jdbcUrl);
             Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery(query.getResolvedSql());
             PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(exportFileConfig.getPath())))) {
            int columns = rows.getMetaData().getColumnCount();
            List<String> line = new ArrayList<>();
            for (int i = 1; i <= columns; i++) {
                line.add(rows.getMetaData().getColumnLabel(i));
            }
            out.println(String.join(",", line));
            while (rows.next()) {
                line.clear();
                for (int i = 1; i <= columns; i++) {
                    line.add(rows.getString(i));
                }
                out.println(String.join(",", line));
            }
        }
    }
}
