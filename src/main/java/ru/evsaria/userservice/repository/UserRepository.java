/*
 * Name lookup returns a list because username is not unique. findByRolesContains matches users
 * whose roles hold the given value, such as "admin".
 */
package ru.evsaria.userservice.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import ru.evsaria.userservice.model.entity.UserEntity;

public interface UserRepository extends JpaRepository<UserEntity, Long> {

    List<UserEntity> findByUsername(String username);

    List<UserEntity> findByRolesContains(String role);
}
