// Stand-in for the Spectrum platform's persistence API: a statement ready to run.
package com.pb.spectrum.api.persistence;

import java.util.List;
import java.util.function.Supplier;

public class Query<T> {
    private final Supplier<List<T>> statement;

    Query(Supplier<List<T>> statement) {
        this.statement = statement;
    }

    public Result<T> execute() {
        List<T> rows = statement.get();
        return () -> rows;
    }

    public interface Result<T> {
        List<T> asList();
    }
}
