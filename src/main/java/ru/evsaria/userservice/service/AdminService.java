/*
 * Admin operations on authorization-server clients, each addressed by its client name. The exists
 * checks answer separately for a name and for a client id, since both must be unique. Update
 * returns the client id and secret the client holds after the change.
 */
package ru.evsaria.userservice.service;

import java.util.Optional;

import ru.evsaria.userservice.model.api.ClientRegistrationRequest;
import ru.evsaria.userservice.model.api.RegisteredClientInfoResponse;
import ru.evsaria.userservice.model.api.RegisteredClientPostResponse;
import ru.evsaria.userservice.model.api.RegisteredClientsResponse;

public interface AdminService {

    RegisteredClientsResponse getAuthServerClients();

    Optional<RegisteredClientInfoResponse> getAuthServerClient(String clientName);

    boolean authServerClientExists(String clientName);

    boolean authServerClientIdExists(String clientId);

    void saveNewAuthServerClient(String clientName, ClientRegistrationRequest request);

    RegisteredClientPostResponse updateAuthServerClient(String clientName, ClientRegistrationRequest request);

    void deleteAuthServerClientByName(String clientName);
}
