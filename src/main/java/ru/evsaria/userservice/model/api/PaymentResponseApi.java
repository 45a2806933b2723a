/*
 * API view of a stored payment. fromPaymentEntity copies each PaymentEntity field one to one,
 * keeping the creation time as the stored string.
 */
package ru.evsaria.userservice.model.api;

import lombok.Builder;

import ru.evsaria.userservice.model.entity.PaymentEntity;

@Builder
public record PaymentResponseApi(
    String paymentId,
    Double amount,
    String status,
    String createdAt,
    String redirectUri
) {

  public static PaymentResponseApi fromPaymentEntity(PaymentEntity entity) {
    return builder()
        .paymentId(entity.getPaymentId())
        .amount(entity.getAmount())
        .status(entity.getStatus())
        .createdAt(entity.getCreatedAt())
        .redirectUri(entity.getRedirectUri())
        .build();
  }

}
