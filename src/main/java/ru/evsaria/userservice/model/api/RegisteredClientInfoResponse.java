/*
 * Holds one registered client's details as a mutable data object. Lombok generates accessors,
 * equality, a no-argument constructor, an all-field constructor and a builder.
 */
package ru.evsaria.userservice.model.api;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import ru.evsaria.userservice.model.entity.RegisteredClientEntity;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RegisteredClientInfoResponse {
    private String clientName;
    private String clientId;
    private String clientSecret;
    private Set<String> redirectUris;
    private String postLogoutRedirectUri;
    /**
     * Boxed Integer, so either live time stays null when not set.
     */
    private Integer accessTokenLiveTime;
    private Integer refreshTokenLiveTime;
    private RegisteredClientEntity.ClientType clientType;
}
