/*
 * Stored external OIDC or OAuth2 provider that users can sign in with. SecurityConfig builds a
 * ClientRegistration from a row on each lookup, and LoginServiceImpl lists all rows for the login
 * page.
 */
package ru.evsaria.userservice.model.entity;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.Table;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "client_registrations")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ClientRegistrationEntity {
    /**
     * Primary key, and also the {registrationId} in the callback path
     * /login/oauth2/code/{registrationId}.
     */
    @Id
    private String registrationId;
    private String clientName;
    private String clientId;
    private String clientSecret;
    /**
     * Eager, so the scopes load with the row and can be used after the repository call returns.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "client_registration_scopes", joinColumns = @JoinColumn(name = "registration_id"))
    private Set<String> scopes;
    private String authorizationUri;
    private String tokenUri;
    private String jwkSetUri;
    private String issuerUri;
    private String userInfoUri;
    private String userNameAttributeName;
    /**
     * Not copied into ClientRegistration; it is what the login form's provider list shows.
     */
    private String displayName;
}
