/*
 * Admin API body for creating or updating a client. It carries the client id, redirect URIs and an
 * optional post-logout URI.
 */
package ru.evsaria.userservice.model.api;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ClientRegistrationRequest {
    private String clientId;
    private Set<String> redirectUris;
    private String postLogoutRedirectUri;
}
