// Stand-in for the Spectrum server that loads this module: it provides the platform's beans, loads the
// module's Spring context, deploys it and serves its REST services on localhost until it is stopped.
// Settings (system properties): host.port (8080), host.entityFile (query-schedules.ser), host.jdbcUrl (jdbc:h2:mem:).
package com.pb.spectrum.host;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.productsdk.DeploymentManager;
import com.pb.spectrum.api.scheduling.ProductScheduleManager;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.query.core.config.QueryConfigurationManager;
import com.pb.spectrum.query.core.runtime.QueryRuntimeManager;
import com.pb.spectrum.query.schedule.deployable.QueryScheduleDeployableFactory;

import java.io.File;
import java.net.URI;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

public final class SpectrumHost {
    private SpectrumHost() {
    }

    /** Loads the module with the platform's beans and deploys it. */
    public static GenericApplicationContext start(File entityFile, String jdbcUrl) {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean("entityManager", EntityManager.class, () -> new EntityManager(entityFile));
        context.registerBean("productSecurityManager", ProductSecurityManager.class);
        context.registerBean("productScheduleManager", ProductScheduleManager.class);
        context.registerBean("queryConfigurationManager", QueryConfigurationManager.class);
        context.registerBean("queryRuntimeManager", QueryRuntimeManager.class, () -> new QueryRuntimeManager(jdbcUrl));
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:META-INF/spring/query-schedule-context.xml");
        context.refresh();
        QueryScheduleDeployableFactory deployable = new QueryScheduleDeployableFactory();
        context.getBeansOfType(DeploymentManager.class).values().stream()
                .filter(manager -> manager.accepts(deployable))
                .forEach(manager -> manager.deploy(deployable));
        return context;
    }

    public static void main(String[] args) throws InterruptedException {
        GenericApplicationContext context = start(new File(System.getProperty("host.entityFile", "query-schedules.ser")),
                System.getProperty("host.jdbcUrl", "jdbc:h2:mem:"));
        ResourceConfig resources = new ResourceConfig().register(JacksonFeature.class);
        context.getBeansWithAnnotation(Manager.class).values().forEach(resources::register);
        URI uri = URI.create("http://localhost:" + System.getProperty("host.port", "8080") + "/");
        var server = JdkHttpServerFactory.createHttpServer(uri, resources);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop(0);
            context.close();
        }));
        System.out.println("Serving " + uri + "schedule");
        Thread.currentThread().join();
    }
}
