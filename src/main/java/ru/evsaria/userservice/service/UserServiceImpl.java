/*
 * Implements user storage and balance bookkeeping on top of UserRepository. Every name-based
 * operation first finds the user through findUserByName, then either reads the balance or changes
 * it and saves the entity back. The two saveUser overloads map a form-login principal or an OIDC
 * principal into the same UserEntity shape. Roles are stored without a prefix, and that stored
 * form is what findAllAdmins matches.
 */
package ru.evsaria.userservice.service;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.stereotype.Service;

import ru.evsaria.userservice.exception.PaymentRequiredException;
import ru.evsaria.userservice.exception.UserNotFoundException;
import ru.evsaria.userservice.model.entity.UserEntity;
import ru.evsaria.userservice.repository.UserRepository;

@Service
@RequiredArgsConstructor
public class UserServiceImpl implements UserService {

    private final UserRepository userRepository;

    @Override
    public Optional<UserEntity> findUserByName(String name) {
        // The repository returns a list; when several entities share the name only the first is
        // used, and an empty list yields an empty Optional.
        var entities = userRepository.findByUsername(name);
        if (entities.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(entities.get(0));
    }

    @Override
    public void saveUser(UserDetails userDetails) {
        // A form-login principal carries no separate email or first name, so the username fills
        // both; roles drop a leading ROLE_ prefix, e.g. ROLE_admin becomes admin, which is the
        // value findAllAdmins looks for.
        UserEntity userEntity = UserEntity.builder()
                .username(userDetails.getUsername())
                .email(userDetails.getUsername())
                .password(userDetails.getPassword())
                .lastName(null)
                .middleName(null)
                .firstName(userDetails.getUsername())
                .roles(AuthorityUtils.authorityListToSet(userDetails.getAuthorities())
                        .stream()
                        .map(c -> c.replaceFirst("^ROLE_", ""))
                        .collect(Collectors.toSet()))
                .build();
        userRepository.save(userEntity);
    }

    @Override
    public void saveUser(OidcUser oidcUser) {
        // An OIDC user has no local password, so it is stored as null; roles are not set here.
        UserEntity userEntity = UserEntity.builder()
                .username(oidcUser.getPreferredUsername())
                .email(oidcUser.getEmail())
                .password(null)
                .lastName(oidcUser.getFamilyName())
                .middleName(oidcUser.getMiddleName())
                .firstName(oidcUser.getGivenName())
                .build();
        userRepository.save(userEntity);
    }

    @Override
    public List<UserEntity> findAllAdmins() {
        return userRepository.findByRolesContains("admin");
    }

    @Override
    public BigDecimal getUserBalance(String userName) {
        Optional<UserEntity> userEntityOptional = findUserByName(userName);
        if (userEntityOptional.isEmpty()) {
            // An unknown user reads as a zero balance rather than an error.
            return BigDecimal.ZERO;
        }
        return userEntityOptional.get().getBalance();
    }

    @Override
    public void refillUserBalance(String userName, BigDecimal amount) {
        // Only negative amounts are rejected; zero passes and leaves the balance unchanged.
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            throw new IllegalArgumentException("Amount must be positive");
        }
        Optional<UserEntity> userEntityOptional = findUserByName(userName);
        if (userEntityOptional.isEmpty()) {
            // Refilling an unknown user does nothing and raises no error.
            return;
        }
        UserEntity userEntity = userEntityOptional.get();
        // Read-modify-save: a balance of 100 refilled by 50 is saved as 150.
        userEntity.setBalance(userEntity.getBalance().add(amount));
        userRepository.save(userEntity);
    }

    @Override
    public void purchase(String userName, BigDecimal amount) throws IllegalArgumentException, UserNotFoundException {
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            throw new IllegalArgumentException("Amount must be positive");
        }
        Optional<UserEntity> userEntityOptional = findUserByName(userName);
        if (userEntityOptional.isEmpty()) {
            throw new UserNotFoundException(String.format("User %s not found", userName));
        }
        UserEntity userEntity = userEntityOptional.get();
        // The subtraction does not compare the amount against the balance; checkBalance makes that
        // comparison separately. For example, 100 minus 30 is saved as 70.
        userEntity.setBalance(userEntity.getBalance().subtract(amount));
        userRepository.save(userEntity);
    }

    @Override
    public void checkBalance(String userName, BigDecimal amount) throws PaymentRequiredException, UserNotFoundException {
        Optional<UserEntity> userEntityOptional = findUserByName(userName);
        if (userEntityOptional.isEmpty()) {
            throw new UserNotFoundException(String.format("User %s not found", userName));
        }
        UserEntity userEntity = userEntityOptional.get();
        // Equal balance and amount pass; only a strictly smaller balance, e.g. 49.99 against 50,
        // raises PaymentRequiredException.
        if (userEntity.getBalance().compareTo(amount) < 0) {
            throw new PaymentRequiredException("Not enough money");
        }
    }
}
