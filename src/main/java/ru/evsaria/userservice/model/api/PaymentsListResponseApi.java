/*
 * Wraps payment views as the JSON object {"payments": [...]}.
 */
package ru.evsaria.userservice.model.api;

import java.util.List;

import lombok.Builder;

@Builder
public record PaymentsListResponseApi(List<PaymentResponseApi> payments) {
}
