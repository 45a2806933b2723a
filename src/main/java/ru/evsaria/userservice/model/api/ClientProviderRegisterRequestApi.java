/*
 * Request body for registering an OAuth2 client provider. The ids, secret and five endpoints may
 * not be blank, and every endpoint must also be a well-formed URL; clientName and displayName have
 * no constraints.
 */
package ru.evsaria.userservice.model.api;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import jakarta.validation.constraints.NotBlank;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.validator.constraints.URL;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClientProviderRegisterRequestApi {

  @NotBlank
  private String registrationId;

  private String clientName;

  @NotBlank
  private String clientId;

  @NotBlank
  private String clientSecret;

  /**
   * An explicit JSON null is skipped, so the default openid, profile and email scopes stay in
   * place.
   */
  @JsonSetter(nulls = Nulls.SKIP)
  private Set<String> scopes = Set.of("openid", "profile", "email");

  @NotBlank
  @URL
  private String authorizationUri;

  @NotBlank
  @URL
  private String tokenUri;

  @NotBlank
  @URL
  private String jwkSetUri;

  @NotBlank
  @URL
  private String issuerUri;

  @NotBlank
  @URL
  private String userInfoUri;


  /**
   * A null here likewise keeps "sub".
   */
  @JsonSetter(nulls = Nulls.SKIP)
  private String userNameAttributeName = "sub";

  private String displayName;

}
