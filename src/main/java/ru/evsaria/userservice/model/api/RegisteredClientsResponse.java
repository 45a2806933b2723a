/*
 * Wraps many client info responses in one Lombok data object with a builder.
 */
package ru.evsaria.userservice.model.api;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RegisteredClientsResponse {
    /**
     * Stays null when built or constructed without clients.
     */
    private Collection<RegisteredClientInfoResponse> clients;
}
