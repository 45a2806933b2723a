/*
 * Reply describing a stored client registration. It has the same twelve fields as the registration
 * request, filled from the entity.
 */
package ru.evsaria.userservice.model.api;

import java.util.Set;

import lombok.Builder;

import ru.evsaria.userservice.model.entity.ClientRegistrationEntity;

@Builder
public record ClientProviderResponseApi(
    String registrationId,
    String clientName,
    String clientId,
    String clientSecret,
    Set<String> scopes,
    String authorizationUri,
    String tokenUri,
    String jwkSetUri,
    String issuerUri,
    String userInfoUri,
    String userNameAttributeName,
    String displayName
) {

  /**
   * Copies each entity getter into the matching field unchanged, with no defaults or checks. The
   * client secret is copied too, so it appears in this reply. A null entity throws
   * NullPointerException.
   */
  public static ClientProviderResponseApi fromClientRegistrationEntity(ClientRegistrationEntity entity) {
    return builder()
        .registrationId(entity.getRegistrationId())
        .clientName(entity.getClientName())
        .clientId(entity.getClientId())
        .clientSecret(entity.getClientSecret())
        .scopes(entity.getScopes())
        .authorizationUri(entity.getAuthorizationUri())
        .tokenUri(entity.getTokenUri())
        .jwkSetUri(entity.getJwkSetUri())
        .issuerUri(entity.getIssuerUri())
        .userInfoUri(entity.getUserInfoUri())
        .userNameAttributeName(entity.getUserNameAttributeName())
        .displayName(entity.getDisplayName())
        .build();
  }

}
