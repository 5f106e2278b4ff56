// Stand-in for the Spectrum platform's persistence API. Keeps entities by class and id (their getId),
// hands out copies, and, given a file, saves them there on each change and loads them when created.
package com.pb.spectrum.api.persistence;

import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.api.persistence.query.StatementBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SerializationUtils;

public class EntityManager {
    private final File file;
    private HashMap<String, LinkedHashMap<Object, Serializable>> entities = new HashMap<>();

    public EntityManager(File file) {
        this.file = file;
        if (file != null && file.exists()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                entities = SerializationUtils.deserialize(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public synchronized void registerEntity(Class<?> entityClass) {
        entities.computeIfAbsent(entityClass.getName(), name -> new LinkedHashMap<>());
    }

    public synchronized <T> T find(Class<T> entityClass, Object id) {
        return entityClass.cast(SerializationUtils.clone(table(entityClass).get(id)));
    }

    public synchronized void persist(Object entity) {
        try {
            Object id = entity.getClass().getMethod("getId").invoke(entity);
            table(entity.getClass()).put(id, SerializationUtils.clone((Serializable) entity));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not an entity: " + entity.getClass().getName(), e);
        }
        save();
    }

    public synchronized void remove(Class<?> entityClass, Object id) {
        table(entityClass).remove(id);
        save();
    }

    public StatementBuilder createStatementBuilder() {
        return new StatementBuilder();
    }

    @SuppressWarnings("unchecked")
    public <T> Query<T> createQuery(Select select) {
        return new Query<>(() -> {
            synchronized (this) {
                return table(select.getEntityClass()).values().stream()
                        .map(entity -> (T) SerializationUtils.clone(entity))
                        .collect(Collectors.toCollection(ArrayList::new));
            }
        });
    }

    private Map<Object, Serializable> table(Class<?> entityClass) {
        Map<Object, Serializable> table = entities.get(entityClass.getName());
        if (table == null) {
            throw new IllegalArgumentException("Entity not registered: " + entityClass.getName());
        }
        return table;
    }

    private void save() {
        if (file != null) {
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                SerializationUtils.serialize(entities, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
