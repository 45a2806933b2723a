/*
 * Login-page options: two feature flags and the stored external sign-in providers.
 */
package ru.evsaria.userservice.service;

import java.util.List;

import ru.evsaria.userservice.model.entity.ClientRegistrationEntity;

public interface LoginService {

    boolean isLoginFormEnabled();

    boolean isAutoOauth2LoginEnabled();

    List<ClientRegistrationEntity> getAuthProviders();
}
