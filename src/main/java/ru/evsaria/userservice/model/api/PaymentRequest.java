/*
 * Top-up request body. Bean validation rejects a missing amount or one that is zero or negative,
 * such as 0 or -5.
 */
package ru.evsaria.userservice.model.api;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PaymentRequest {
    @NotNull
    @Positive
    private Double amount;
}
