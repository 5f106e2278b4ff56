/*
 * Exposes query schedules over HTTP under /schedule as JSON by passing each request to the
 * injected QueryScheduleConfigurationManager. The single-schedule lookup, add, delete and update
 * turn a QuerySchedulerException into a WebApplicationException that carries the error code's HTTP
 * status and the exception message. The listing endpoints let any exception pass unchanged. The
 * setter must run before any request is served, or every endpoint fails with a
 * NullPointerException.
 */
package com.pb.spectrum.query.schedule.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.query.schedule.QueryScheduleConfigurationManager;
import com.pb.spectrum.query.schedule.entities.QueryScheduleEntity;
import com.pb.spectrum.query.schedule.exception.QuerySchedulerException;

import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Manager
@Path("/schedule")
@Produces(MediaType.APPLICATION_JSON)
public class QuerySchedulerJAXRSService {

    /**
     * Set only through setQueryScheduleConfigurationManager, and read by every endpoint.
     */
    private QueryScheduleConfigurationManager queryScheduleConfigurationManager;

    /**
     * Returns with all the scheduled jobs.
     */
    @GET
    public List<QueryScheduleEntity> getAllSchedules() {
        return queryScheduleConfigurationManager.getAllSchedules();
    }

    /**
     * Returns the details of one particular scheduled job identified by name.
     */
    @GET
    @Path("/{scheduleName}")
    public QueryScheduleEntity getSchedule(@PathParam("scheduleName") String scheduleName) {
        try {
            return queryScheduleConfigurationManager.getSchedule(scheduleName);
        } catch (QuerySchedulerException e) {
            // For example, an error code whose HTTP code is 404 produces a 404 response whose body
            // is the exception message as plain text.
            throw new WebApplicationException(createResponse(e.getErrorCode().getHttpErrorCode(), e.getMessage()));
        }
    }

    /**
     * Returns the scheduled jobs using a particular query.
     */
    @GET
    @Path("/byqueryname/{queryName}")
    public List<String> getSchedulesByQueryName(@PathParam("queryName") String queryName) {
        // Returns a list of strings rather than whole entities, unlike getAllSchedules.
        return queryScheduleConfigurationManager.getSchedulesByQueryName(queryName);
    }

    /**
     * Adds a schedule job.
     */
    @POST
    public Response addSchedule(QueryScheduleEntity queryScheduleEntity) {
        try {
            queryScheduleConfigurationManager.addSchedule(queryScheduleEntity);

            // A 200 response with no body, so callers can tell success only from the status.
            return Response.ok().build();

        } catch (QuerySchedulerException e) {
            throw new WebApplicationException(createResponse(e.getErrorCode().getHttpErrorCode(), e.getMessage()));
        }
    }

    /**
     * Removes a schedule job identified by name.
     */
    @Path("/{scheduleName}")
    @DELETE
    public Response deleteSchedule(@PathParam("scheduleName") String scheduleName) {
        try {
            queryScheduleConfigurationManager.deleteSchedule(scheduleName);

            return Response.ok().build();

        } catch (QuerySchedulerException e) {
            throw new WebApplicationException(createResponse(e.getErrorCode().getHttpErrorCode(), e.getMessage()));
        }
    }

    /**
     * Updates a schedule job.
     */
    @PUT
    public Response updateSchedule(QueryScheduleEntity queryScheduleEntity) {
        try {
            queryScheduleConfigurationManager.updateSchedule(queryScheduleEntity);

            return Response.ok().build();

        } catch (QuerySchedulerException e) {
            throw new WebApplicationException(createResponse(e.getErrorCode().getHttpErrorCode(), e.getMessage()));
        }
    }

    /**
     * Plain-text type overrides the class-level JSON setting, because the body is the raw message
     * string rather than a serialized object.
     */
    private Response createResponse(int errorCode, String errorMessage) {
        return Response.status(errorCode).entity(errorMessage).type(MediaType.TEXT_PLAIN).build();
    }

    public void setQueryScheduleConfigurationManager(QueryScheduleConfigurationManager queryScheduleConfigurationManager) {
        this.queryScheduleConfigurationManager = queryScheduleConfigurationManager;
    }
}
