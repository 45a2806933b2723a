/*
 * Reply for the login form request, made through a Lombok builder. The hand-written builder part
 * supplies the defaults and turns registration entities into provider entries.
 */
package ru.evsaria.userservice.model.api;

import java.util.List;

import lombok.Builder;

import ru.evsaria.userservice.model.entity.ClientRegistrationEntity;

/**
 * Ответ на запрос параметров формы логина
 *
 * @param formLoginEnabled  - доступна ли форма для входа
 * @param autoOauth2Login   - использовать ли авто-перенаправление
 * @param providers         - настроенные провайдеры авторизации
 */
@Builder
public record AuthFormInfoResponseApi(
    boolean formLoginEnabled,
    boolean autoOauth2Login,
    List<AuthFormProviderApi> providers
) {

  @Builder
  public record AuthFormProviderApi(String registrationId, String displayName) {
    public static AuthFormProviderApi fromClientRegistration(ClientRegistrationEntity client) {
      return builder()
          .registrationId(client.getRegistrationId())
          .displayName(client.getDisplayName())
          .build();
    }
  }

  /**
   * Lombok completes this hand-declared builder and keeps these fields with their initial values.
   * A build with nothing set therefore gives form login on, auto redirect off and no providers.
   */
  public static class AuthFormInfoResponseApiBuilder {

    private boolean formLoginEnabled = true;

    private boolean autoOauth2Login = false;

    private List<AuthFormProviderApi> providers = List.of();

    /**
     * Takes the place of the Lombok setter with the same name, so callers pass entities. The
     * result is an unmodifiable list, and a null argument throws NullPointerException.
     */
    public AuthFormInfoResponseApiBuilder providers(List<ClientRegistrationEntity> clients) {
      this.providers = clients.stream()
          .map(AuthFormProviderApi::fromClientRegistration)
          .toList();
      return this;
    }

  }

}
