// Stand-in for the Spectrum platform's security API: the permissions of a controlled entity type.
package com.pb.spectrum.api.security;

public enum ProductSecurityPermission {
    CREATE, DELETE, READ, WRITE
}
