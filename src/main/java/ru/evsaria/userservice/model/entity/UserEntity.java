/*
 * Stored user with an optional password, roles and a money balance.
 */
package ru.evsaria.userservice.model.entity;

import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "users")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class UserEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String username;
    private String email;
    /**
     * May be null, and userDetailsService then treats the user as absent for form login. Otherwise
     * it holds an encoded value with an id prefix such as {bcrypt}.
     */
    private String password;
    private String firstName;
    private String lastName;
    private String middleName;
    @ElementCollection(fetch = FetchType.EAGER)
    private Set<String> roles;
    /**
     * BigDecimal keeps amounts exact, and the builder starts each user at zero.
     */
    @Builder.Default
    private BigDecimal balance = BigDecimal.ZERO;
}
