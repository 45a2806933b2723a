/*
 * Declares the user operations of the service layer: lookup by name, saving users built from
 * Spring Security's UserDetails or from an OIDC login, listing admins, and reading, refilling,
 * charging and checking a user's balance.
 */
package ru.evsaria.userservice.service;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;

import ru.evsaria.userservice.exception.PaymentRequiredException;
import ru.evsaria.userservice.exception.UserNotFoundException;
import ru.evsaria.userservice.model.entity.UserEntity;

public interface UserService {

    Optional<UserEntity> findUserByName(String name);

    void saveUser(UserDetails userDetails);

    void saveUser(OidcUser oidcUser);

    List<UserEntity> findAllAdmins();

    BigDecimal getUserBalance(String userName);

    void refillUserBalance(String userName, BigDecimal amount) throws IllegalArgumentException;

    /**
     * Unlike refilling, a purchase for an unknown user fails with UserNotFoundException instead of
     * being ignored.
     */
    void purchase(String userName, BigDecimal amount) throws IllegalArgumentException, UserNotFoundException;

    void checkBalance(String userName, BigDecimal amount) throws PaymentRequiredException, UserNotFoundException;
}
