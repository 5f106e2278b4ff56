// Stand-in for the Metadata Insights query core: the file that a query's data is exported to.
package com.pb.spectrum.query.core.entities;

import java.io.Serializable;

public class QueryExportFileConfig implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
