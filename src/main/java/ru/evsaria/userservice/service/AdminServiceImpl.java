/*
 * Keeps authorization-server clients in the database, keyed for the admin API by their unique
 * client name. Creation fills in everything the request lacks: a random UUID secret, fixed token
 * lifetimes and the confidential type. Update replaces only the client id, redirect URIs and
 * post-logout URI, so the secret, lifetimes and type survive it. Reads return the stored secret as
 * plain text through toResponse.
 */
package ru.evsaria.userservice.service;

import java.util.HashSet;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

import ru.evsaria.userservice.model.api.ClientRegistrationRequest;
import ru.evsaria.userservice.model.api.RegisteredClientInfoResponse;
import ru.evsaria.userservice.model.api.RegisteredClientPostResponse;
import ru.evsaria.userservice.model.api.RegisteredClientsResponse;
import ru.evsaria.userservice.model.entity.RegisteredClientEntity;
import ru.evsaria.userservice.repository.RegisteredClientEntityRepository;

@Service
@RequiredArgsConstructor
public class AdminServiceImpl implements AdminService {

    /**
     * Seconds, stored per client at creation: 300 is five minutes for access tokens and 3600 is
     * one hour for refresh tokens. Changing them affects only clients created afterwards, since
     * updates leave lifetimes alone.
     */
    private static final int ACCESS_TOKEN_LIVE_TIME = 300;
    private static final int REFRESH_TOKEN_LIVE_TIME = 3600;

    private final RegisteredClientEntityRepository registeredClientEntityRepository;

    @Override
    public RegisteredClientsResponse getAuthServerClients() {
        // Maps every stored client; an empty table gives an empty list, not null.
        return RegisteredClientsResponse.builder()
                .clients(registeredClientEntityRepository.findAll().stream().map(this::toResponse).toList())
                .build();
    }

    @Override
    public Optional<RegisteredClientInfoResponse> getAuthServerClient(String clientName) {
        // An unknown name gives an empty Optional rather than an exception.
        return registeredClientEntityRepository.findByClientName(clientName).map(this::toResponse);
    }

    @Override
    public boolean authServerClientExists(String clientName) {
        return registeredClientEntityRepository.findByClientName(clientName).isPresent();
    }

    @Override
    public boolean authServerClientIdExists(String clientId) {
        return registeredClientEntityRepository.findByClientId(clientId).isPresent();
    }

    @Override
    public void saveNewAuthServerClient(String clientName, ClientRegistrationRequest request) {
        // The secret is a random UUID string kept as is. Redirect URIs are copied into a fresh
        // HashSet the entity owns, and a request without them makes that copy throw
        // NullPointerException. The database assigns the id. Only the unique columns guard name
        // and client id, so a duplicate fails at save unless the exists methods are checked first.
        registeredClientEntityRepository.save(RegisteredClientEntity.builder()
                .clientName(clientName)
                .clientId(request.getClientId())
                .clientSecret(UUID.randomUUID().toString())
                .redirectUris(new HashSet<>(request.getRedirectUris()))
                .postLogoutRedirectUri(request.getPostLogoutRedirectUri())
                .accessTokenLiveTime(ACCESS_TOKEN_LIVE_TIME)
                .refreshTokenLiveTime(REFRESH_TOKEN_LIVE_TIME)
                .clientType(RegisteredClientEntity.ClientType.CONFIDENTIAL)
                .build());
    }

    @Override
    public RegisteredClientPostResponse updateAuthServerClient(String clientName, ClientRegistrationRequest request) {
        // An unknown name throws NoSuchElementException from orElseThrow.
        RegisteredClientEntity entity = registeredClientEntityRepository.findByClientName(clientName).orElseThrow();
        entity.setClientId(request.getClientId());
        entity.setRedirectUris(new HashSet<>(request.getRedirectUris()));
        entity.setPostLogoutRedirectUri(request.getPostLogoutRedirectUri());
        registeredClientEntityRepository.save(entity);
        // The secret returned is the one made at creation, so a client keeps its credentials
        // across updates.
        return RegisteredClientPostResponse.builder()
                .clientId(entity.getClientId())
                .clientSecret(entity.getClientSecret())
                .build();
    }

    @Override
    public void deleteAuthServerClientByName(String clientName) {
        // A missing name is a silent no-op, and the caller gets no sign whether anything was
        // deleted.
        registeredClientEntityRepository.findByClientName(clientName).ifPresent(registeredClientEntityRepository::delete);
    }

    private RegisteredClientInfoResponse toResponse(RegisteredClientEntity entity) {
        // Both the list and the single lookup build their responses here, exposing the plain
        // secret and the lifetimes along with names and URIs.
        return RegisteredClientInfoResponse.builder()
                .clientName(entity.getClientName())
                .clientId(entity.getClientId())
                .clientSecret(entity.getClientSecret())
                .redirectUris(entity.getRedirectUris())
                .postLogoutRedirectUri(entity.getPostLogoutRedirectUri())
                .accessTokenLiveTime(entity.getAccessTokenLiveTime())
                .refreshTokenLiveTime(entity.getRefreshTokenLiveTime())
                .clientType(entity.getClientType())
                .build();
    }
}
