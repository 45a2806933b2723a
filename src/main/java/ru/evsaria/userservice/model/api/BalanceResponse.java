/*
 * JSON body holding a user's balance as a double, for example {"balance": 12.5}.
 */
package ru.evsaria.userservice.model.api;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class BalanceResponse {
    private double balance;
}
