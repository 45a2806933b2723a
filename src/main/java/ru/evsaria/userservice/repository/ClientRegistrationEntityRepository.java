/*
 * Spring Data JPA repository for external sign-in providers, keyed by their string registration
 * id.
 */
package ru.evsaria.userservice.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import ru.evsaria.userservice.model.entity.ClientRegistrationEntity;

public interface ClientRegistrationEntityRepository extends JpaRepository<ClientRegistrationEntity, String> {
}
