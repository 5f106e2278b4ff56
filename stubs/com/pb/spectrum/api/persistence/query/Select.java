// Stand-in for the Spectrum platform's persistence API: a select of all the entities of a class.
package com.pb.spectrum.api.persistence.query;

public class Select {
    private final Class<?> entityClass;

    public Select(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }
}
