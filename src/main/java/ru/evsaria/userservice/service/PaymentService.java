package ru.evsaria.userservice.service;

import ru.evsaria.userservice.model.api.PaymentResponseApi;
import ru.evsaria.userservice.model.api.PaymentsListResponseApi;

public interface PaymentService {

    PaymentResponseApi createPayment(String userName, Double amount);

    PaymentsListResponseApi getAllPayments(String userName);

    PaymentResponseApi getPayment(String userName, String paymentId);

    boolean isPaymentExist(String userName, String paymentId);

    void cancelPayment(String userName, String paymentId);

    /**
     * Asks YooKassa about the user's pending payments and credits the ones that have succeeded.
     */
    void updatePaymentsStatus(String userName);
}
