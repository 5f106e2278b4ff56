// Stand-in for the Spectrum platform's persistence API: builds the statements an EntityManager runs.
package com.pb.spectrum.api.persistence.query;

public class StatementBuilder {
    public Select select(Class<?> entityClass) {
        return new Select(entityClass);
    }
}
