/*
 * Declares YooKassa API calls to create a payment for a user and fetch one by id.
 */
package ru.evsaria.userservice.service;

import org.springframework.http.ResponseEntity;

import ru.evsaria.userservice.model.api.yookassa.Payment;

public interface YooKassaService {
    ResponseEntity<Payment> createPayment(String userName, Double amount);

    ResponseEntity<Payment> getPayment(String paymentId);
}
