/*
 * Keeps query schedules in the persistence store, keyed by the upper-cased schedule name, and
 * mirrors the enabled ones into the runtime scheduler through QueryScheduleRuntimeManager. Add and
 * update first resolve the query SQL. They then register, unregister or refresh the runtime entry,
 * and persist last so that the scheduleId and nextRun returned by the runtime are saved.
 * Permission checks on the schedule name come from the security annotations, and schedules are
 * controlled entities of one registered type. The four collaborators are wired through setters and
 * must be set before initialize or any other call.
 */
package com.pb.spectrum.query.schedule;

import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.Query;
import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
import com.pb.spectrum.query.core.config.QueryConfigurationManager;
import com.pb.spectrum.query.schedule.entities.QueryScheduleEntity;
import com.pb.spectrum.query.schedule.entities.ScheduleTask;
import com.pb.spectrum.query.schedule.exception.ErrorCode;
import com.pb.spectrum.query.schedule.exception.QuerySchedulerException;
import com.pb.spectrum.query.schedule.runtime.QueryScheduleRuntimeManager;
import com.pb.spectrum.query.schedule.runtime.QueryScheduleRuntimeMetadata;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PostFilter;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * {@link QueryScheduleConfigurationManagerImpl} loads query schedules from the database.
 * </p>
 *
 */
public class QueryScheduleConfigurationManagerImpl implements QueryScheduleConfigurationManager {
	/**
	 * Standard logger
	 */
	private final static Logger log = LoggerFactory.getLogger(QueryScheduleConfigurationManagerImpl.class);
	private EntityManager entityManager;
	private ProductSecurityManager productSecurityManager;
	private QueryScheduleRuntimeManager queryScheduleRuntimeManager;
	private QueryConfigurationManager queryConfigurationManager;
	
	/**
	 * Used at class-load time inside the annotation expressions as well as at runtime, so it must
	 * stay a compile-time constant.
	 */
	public static final String QUERY_SCHEDULE_CONTROLLED_ENTITY_TYPE = "Metadata Insights.Query Schedule";
	/**
	 * Stamped as the type of every ScheduleTask this class builds.
	 */
	public static final String QUERY_SCHEDULE_TYPE = "Query";

	/**
	 * Initialize this Manager.
	 */
	public void initialize() {
		// Registers the entity class and the controlled type with CREATE, DELETE, READ and WRITE
		// permissions; fails with a NullPointerException if the entity or security manager setter
		// has not run.
		entityManager.registerEntity(QueryScheduleEntity.class);
		productSecurityManager.registerControlledEntityType(QUERY_SCHEDULE_CONTROLLED_ENTITY_TYPE, new ProductSecurityPermission[]
				{ProductSecurityPermission.CREATE, ProductSecurityPermission.DELETE, ProductSecurityPermission.READ, ProductSecurityPermission.WRITE});
	}
	
	/**
	 * @return all Query Schedules
	 */
	@Override
	@PostFilter("hasPermission(filterObject.scheduleName, '" + QUERY_SCHEDULE_CONTROLLED_ENTITY_TYPE + "', 'READ')")
	public List<QueryScheduleEntity> getAllSchedules() {
		// The PostFilter drops each returned schedule whose name the caller lacks READ permission
		// on; internal callers use the unfiltered getSchedules instead.
		return getSchedules();
	}
	
	private List<QueryScheduleEntity> getSchedules() {
		// The select has no condition, so every stored schedule is loaded.
		Select selectQueryScheduleEntity = entityManager.createStatementBuilder().select(QueryScheduleEntity.class);
		Query<QueryScheduleEntity> query = entityManager.createQuery(selectQueryScheduleEntity);
		return query.execute().asList();
	}
	
	@Override
	@PreAuthorize("hasPermission(#scheduleName, '" + QUERY_SCHEDULE_CONTROLLED_ENTITY_TYPE + "', 'READ')")
	public QueryScheduleEntity getSchedule(String scheduleName) throws QuerySchedulerException{
		// Lookup uses the upper-cased name, so "Daily" and "DAILY" reach the same row; a null name
		// throws a NullPointerException.
		QueryScheduleEntity queryScheduleEntity = entityManager.find(QueryScheduleEntity.class, scheduleName.toUpperCase());
		if (queryScheduleEntity == null) {
			throw new QuerySchedulerException(ErrorCode.NOT_FOUND, String.format("No query schedule exists with name: %s", scheduleName));
		}
		return queryScheduleEntity;
	}
	
	@Override
	public List<String> getSchedulesByQueryName(String queryName) {
		// Query names are compared exactly, so case matters; an empty list is returned when none
		// match.
		return getSchedules().stream().filter(schedule -> schedule.getQueryName().equals(queryName)).map(schedule -> schedule.getScheduleName()).collect(Collectors.toList());
	}
	
	@Override
	@Transactional
	@PreAuthorize("hasPermission(#queryScheduleEntity.scheduleName, '" + QUERY_SCHEDULE_CONTROLLED_ENTITY_TYPE + "', 'CREATE')")
	public void addSchedule(QueryScheduleEntity queryScheduleEntity) throws QuerySchedulerException{
		// check if there is a duplicate entry with same names
		if (entityManager
				.find(QueryScheduleEntity.class, queryScheduleEntity.getScheduleName().toUpperCase()) != null) {
			// The duplicate check uses the upper-cased key, so adding "daily" fails when "Daily"
			// exists.
			throw new QuerySchedulerException(ErrorCode.DUPLICATE,
					"A query schedule already exists with name: " + queryScheduleEntity.getScheduleName());
		}
		// The id is set to the same upper-cased form that find and remove use elsewhere.
		queryScheduleEntity.setId(queryScheduleEntity.getScheduleName().toUpperCase());
		queryScheduleEntity.setCreatedBy(productSecurityManager.getCurrentLoggedInUsername());
		queryScheduleEntity.getQuery().setResolvedSql(queryConfigurationManager.getSqlWithParamsResolved(queryScheduleEntity.getQuery()));
		// Clearing lastRun and scheduleId makes the runtime registration start fresh;
		// registerSchedule then fills the scheduleId in from the runtime metadata.
		queryScheduleEntity.setLastRun(null);
		queryScheduleEntity.setScheduleId(null);
		// A disabled schedule is saved without a runtime entry and keeps a null scheduleId.
		if (queryScheduleEntity.isEnabled()) {
			registerSchedule(queryScheduleEntity);
		}
		// create the controlled entity
		productSecurityManager.createControlledEntity(QUERY_SCHEDULE_CONTROLLED_ENTITY_TYPE,
				queryScheduleEntity.getScheduleName());
		// Persisting comes after registration so the runtime-assigned fields are stored with the
		// row.
		entityManager.persist(queryScheduleEntity);
	}

	@Override
	@Transactional
	@PreAuthorize("hasPermission(#queryScheduleEntity.scheduleName, '" + QUERY_SCHEDULE_CONTROLLED_ENTITY_TYPE + "', 'WRITE')")
	public void updateSchedule(QueryScheduleEntity queryScheduleEntity) throws QuerySchedulerException{
		// add SQL with parameters resolved to schedule entity
		queryScheduleEntity.getQuery().setResolvedSql(queryConfigurationManager.getSqlWithParamsResolved(queryScheduleEntity.getQuery()));
		// getSchedule confirms the schedule exists, throwing NOT_FOUND otherwise, and supplies the
		// previously stored enabled flag.
		QueryScheduleEntity existingQueryScheduleEntity = getSchedule(queryScheduleEntity.getScheduleName());
		// Transitions: enabled to disabled unregisters, disabled to enabled registers, and enabled
		// to enabled refreshes. Disabled to disabled leaves the runtime alone. Unregistering uses
		// the scheduleId carried by the incoming entity.
		if (existingQueryScheduleEntity.isEnabled() && !queryScheduleEntity.isEnabled()) {
			// unregister the schedule from the runtime.
			queryScheduleRuntimeManager.unregisterSchedule(queryScheduleEntity.getScheduleId());
		} else if (!existingQueryScheduleEntity.isEnabled() && queryScheduleEntity.isEnabled()) {
			// register the schedule in the runtime.
			registerSchedule(queryScheduleEntity);
		} else if (queryScheduleEntity.isEnabled()) {
			// refresh the schedule
			refreshSchedule(queryScheduleEntity);
		}
		// The incoming entity is what gets persisted, so its fields replace the stored ones.
		entityManager.persist(queryScheduleEntity);
	}
	
	@Override
	@Transactional
	public void deploySchedules() {
		List<QueryScheduleEntity> scheduleEntities = getSchedules();
		/* failed schedule refreshes are only logged, so that all the schedules which are resolvable
		are running */
		scheduleEntities
			.stream()
			.filter(QueryScheduleEntity::isEnabled)
			.forEach(queryScheduleEntity -> {
				// Each enabled schedule is refreshed and persisted on its own. A
				// QuerySchedulerException is logged and the loop moves on, but any other exception
				// ends the loop.
				try {
					refreshSchedule(queryScheduleEntity);
					entityManager.persist(queryScheduleEntity);
				} catch (QuerySchedulerException e) {
					log.error("Error in refreshing the schedule [{}]: {}", queryScheduleEntity.getScheduleName(), e.toString());
					log.debug("Exception:", e);
				}
			});
	}
	
	private void refreshSchedule(QueryScheduleEntity queryScheduleEntity) throws QuerySchedulerException {
		// The old runtime entry is removed before re-registering, and the new registration may
		// replace the scheduleId on the entity.
		queryScheduleRuntimeManager.unregisterSchedule(queryScheduleEntity.getScheduleId());
		registerSchedule(queryScheduleEntity);
	}

	@Override
	@Transactional
	@PreAuthorize("hasPermission(#scheduleName, '" + QUERY_SCHEDULE_CONTROLLED_ENTITY_TYPE + "', 'DELETE')")
	public void deleteSchedule(String scheduleName) throws QuerySchedulerException {
		// Fails with NOT_FOUND before anything is removed.
		QueryScheduleEntity existingQueryScheduleEntity = getSchedule(scheduleName);
		try {
			// Order: the runtime entry goes first, then the row under the upper-cased key, then
			// the controlled entity under the name as given. A QuerySchedulerException from these
			// steps is rethrown as CONFLICT with the same message.
			queryScheduleRuntimeManager.unregisterSchedule(existingQueryScheduleEntity.getScheduleId());
			entityManager.remove(QueryScheduleEntity.class, scheduleName.toUpperCase());
			productSecurityManager.deleteControlledEntity(QUERY_SCHEDULE_CONTROLLED_ENTITY_TYPE, scheduleName);
		} catch (QuerySchedulerException e) {
			log.error("Error in deleting schedule for scheduleId : " + scheduleName, e.getCause());
			throw new QuerySchedulerException(ErrorCode.CONFLICT, e.getMessage());
		}
	}
	
	@Override
	@Transactional
	public void persistQueryScheduleEntity(QueryScheduleEntity queryScheduleEntity) {
		// Stores the entity as given, with no SQL resolution, id normalisation or runtime change.
		entityManager.persist(queryScheduleEntity);
	}
	
	private void registerSchedule(QueryScheduleEntity queryScheduleEntity) throws QuerySchedulerException {
		// An IOException from building or registering the task is converted to a CONFLICT
		// QuerySchedulerException carrying its message.
		try {
			// create schedule task
			ScheduleTask scheduleTask = createScheduleTask(queryScheduleEntity);
			QueryScheduleRuntimeMetadata queryScheduleRuntimeMetadata = queryScheduleRuntimeManager
					.registerSchedule(scheduleTask);
			updateScheduleEntityWithRuntimeMetadata(queryScheduleEntity, queryScheduleRuntimeMetadata, scheduleTask);
		} catch (IOException e) {
			throw new QuerySchedulerException(ErrorCode.CONFLICT, e.getMessage());
		}
	}

	/**
	 * Create a {@link ScheduleTask} for the given {@link QueryScheduleEntity}
	 * 
	 * @param queryScheduleEntity
	 * @return
	 * @throws IOException
	 */
	private ScheduleTask createScheduleTask(QueryScheduleEntity queryScheduleEntity) throws IOException {
		// Every caller invokes this only for enabled schedules, which is why enabled is fixed to
		// true on the task.
		ScheduleTask scheduleTask = new ScheduleTask();
		scheduleTask.setScheduleId(queryScheduleEntity.getScheduleId());
		scheduleTask.setName(queryScheduleEntity.getQueryName());
		scheduleTask.setScheduleName(queryScheduleEntity.getScheduleName());
		scheduleTask.setType(QUERY_SCHEDULE_TYPE);
		scheduleTask.setCreatedBy(queryScheduleEntity.getCreatedBy());
		scheduleTask.setSchedule(queryScheduleEntity.getSchedule());
		scheduleTask.setEnabled(true);
		scheduleTask.setLastRun(queryScheduleEntity.getLastRun());
		scheduleTask.setNextRun(queryScheduleEntity.getNextRun());
		return scheduleTask;
	}

	/**
	 * 
	 * @param queryScheduleEntity
	 * @param queryScheduleRuntimeMetadata
	 * @param scheduleTask
	 *            The {@link ScheduleTask} which is sent to the runtime manager for registration
	 */
	private void updateScheduleEntityWithRuntimeMetadata(QueryScheduleEntity queryScheduleEntity,
			QueryScheduleRuntimeMetadata queryScheduleRuntimeMetadata, ScheduleTask scheduleTask) {
		// When the runtime returns no metadata, the entity is left unchanged; after addSchedule
		// that leaves scheduleId null.
		if (queryScheduleRuntimeMetadata != null) {
			queryScheduleEntity.setScheduleId(queryScheduleRuntimeMetadata.getScheduleId());
			// lastRun is read back from the task sent to the runtime, not from the metadata; a
			// null value leaves the entity's lastRun as it was.
			if (scheduleTask.getLastRun() != null) {
				queryScheduleEntity.setLastRun(scheduleTask.getLastRun());
			}
			// nextRun is overwritten only when the runtime reports a next fire time.
			if (queryScheduleRuntimeMetadata.getNextFireTime() != null) {
				queryScheduleEntity.setNextRun(queryScheduleRuntimeMetadata.getNextFireTime());
			}
		}
	}
	
	/**
	 * The setters wire the collaborators and must all be called before initialize.
	 */
	public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
		this.productSecurityManager = productSecurityManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}
	
	public void setQueryScheduleRuntimeManager(QueryScheduleRuntimeManager queryScheduleRuntimeManager) {
		this.queryScheduleRuntimeManager = queryScheduleRuntimeManager;
	}
	
	public void setQueryConfigurationManager(QueryConfigurationManager queryConfigurationManager) {
		this.queryConfigurationManager = queryConfigurationManager;
	}
}
