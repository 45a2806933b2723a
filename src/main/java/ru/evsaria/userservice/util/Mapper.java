/*
 * Converts a YooKassa Payment response into a PaymentEntity, taking the user name from the payment
 * metadata.
 */
package ru.evsaria.userservice.util;

import org.springframework.stereotype.Component;

import ru.evsaria.userservice.model.api.yookassa.Payment;
import ru.evsaria.userservice.model.entity.PaymentEntity;

@Component
public class Mapper {
    public PaymentEntity toPaymentEntity(Payment payment) {
        return PaymentEntity.builder()
                .paymentId(payment.getId())
                .userName(payment.getMetadata().getUserName())
                .amount(Double.parseDouble(payment.getAmount().getValue()))
                .status("pending")
                .createdAt(payment.getCreatedAt())
                .redirectUri(payment.getConfirmation().getConfirmationUrl())
                .build();
    }
}
