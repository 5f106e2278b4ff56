// Stand-in for the Spectrum platform's sign-in and access control. It logs what it is told of,
// enforces nothing, and answers the name of the user the host runs as.
package com.pb.spectrum.api.security;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductSecurityManager {
    private static final Logger log = LoggerFactory.getLogger(ProductSecurityManager.class);

    public void registerControlledEntityType(String type, ProductSecurityPermission[] permissions) {
        log.info("Controlled entity type {} with {}", type, Arrays.toString(permissions));
    }

    public void createControlledEntity(String type, String name) {
        log.info("Controlled entity {} created: {}", type, name);
    }

    public void deleteControlledEntity(String type, String name) {
        log.info("Controlled entity {} deleted: {}", type, name);
    }

    public String getCurrentLoggedInUsername() {
        return System.getProperty("user.name");
    }
}
