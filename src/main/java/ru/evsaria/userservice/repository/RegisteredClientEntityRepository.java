/*
 * Optional lookups by the unique client name, which is the admin API key, and by the client id
 * that OAuth2 clients present.
 */
package ru.evsaria.userservice.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

import ru.evsaria.userservice.model.entity.RegisteredClientEntity;

public interface RegisteredClientEntityRepository extends JpaRepository<RegisteredClientEntity, Long> {

    Optional<RegisteredClientEntity> findByClientName(String clientName);

    Optional<RegisteredClientEntity> findByClientId(String clientId);
}
