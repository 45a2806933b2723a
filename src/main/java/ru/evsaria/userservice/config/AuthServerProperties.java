/*
 * Holds settings bound from properties prefixed sup.auth.server; Lombok-generated setters let
 * binding replace the defaults set below.
 */
package ru.evsaria.userservice.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "sup.auth.server")
public class AuthServerProperties {
    private String loginUrl = "/login";
    private String logoutSuccessUrl = "/";
    private String issuer = "http://localhost:7676";
}
