/*
 * Client of this authorization server as stored. AdminServiceImpl creates and edits rows, and
 * SecurityConfig converts a row into a RegisteredClient on each lookup.
 */
package ru.evsaria.userservice.model.entity;

import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.springframework.security.oauth2.core.ClientAuthenticationMethod;

@Entity
@Table(name = "registered_clients")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RegisteredClientEntity {
    /**
     * The generated key becomes the RegisteredClient id as a decimal string.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Name and client id are unique columns, which lets the Optional lookups by either return at
     * most one row.
     */
    @Column(unique = true)
    private String clientName;
    @Column(unique = true)
    private String clientId;
    /**
     * Kept as plain text; it gets the {noop} prefix when converted.
     */
    private String clientSecret;
    @ElementCollection(fetch = FetchType.EAGER)
    private Set<String> redirectUris;
    private String postLogoutRedirectUri;
    /**
     * Token lifetimes in seconds.
     */
    private Integer accessTokenLiveTime;
    private Integer refreshTokenLiveTime;
    /**
     * Stored by constant name, so reordering constants does not change stored rows.
     */
    @Enumerated(EnumType.STRING)
    private ClientType clientType;

    @Getter
    @AllArgsConstructor
    public enum ClientType {
        /**
         * Clients of this type send id and secret in an HTTP Basic header.
         */
        CONFIDENTIAL(ClientAuthenticationMethod.CLIENT_SECRET_BASIC);

        private final ClientAuthenticationMethod authenticationMethod;
    }
}
