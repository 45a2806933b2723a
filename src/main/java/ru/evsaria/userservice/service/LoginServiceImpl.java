/*
 * Supplies what the login page needs. The form-login and automatic OAuth2 login flags are read
 * from FeatureProperties on each call, so nothing is cached here.
 */
package ru.evsaria.userservice.service;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

import ru.evsaria.userservice.config.FeatureProperties;
import ru.evsaria.userservice.model.entity.ClientRegistrationEntity;
import ru.evsaria.userservice.repository.ClientRegistrationEntityRepository;

@Service
@RequiredArgsConstructor
public class LoginServiceImpl implements LoginService {

    private final FeatureProperties featureProperties;
    private final ClientRegistrationEntityRepository clientRegistrationEntityRepository;

    @Override
    public boolean isLoginFormEnabled() {
        return featureProperties.getLogin().isEnableLoginForm();
    }

    @Override
    public boolean isAutoOauth2LoginEnabled() {
        return featureProperties.getLogin().isAutoOauthLogin();
    }

    @Override
    public List<ClientRegistrationEntity> getAuthProviders() {
        // Returns every stored provider entity unfiltered; an empty table gives an empty list.
        return clientRegistrationEntityRepository.findAll();
    }
}
