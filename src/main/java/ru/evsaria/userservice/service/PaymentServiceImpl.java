/*
 * Keeps a local record of YooKassa payments per user and turns succeeded ones into balance
 * credits. createPayment asks YooKassaService to open a payment and stores the mapped result.
 * updatePaymentsStatus later polls each payment still pending and credits the user once it has
 * succeeded. Reads and cancel work only on the local table, always filtered by user name. Every
 * YooKassa answer passes through body, which turns an error status or an empty body into an
 * exception.
 */
package ru.evsaria.userservice.service;

import java.math.BigDecimal;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.evsaria.userservice.config.PaymentProperties;
import ru.evsaria.userservice.exception.PaymentNotFoundException;
import ru.evsaria.userservice.model.api.PaymentResponseApi;
import ru.evsaria.userservice.model.api.PaymentsListResponseApi;
import ru.evsaria.userservice.model.api.yookassa.Payment;
import ru.evsaria.userservice.model.entity.PaymentEntity;
import ru.evsaria.userservice.repository.PaymentRepository;
import ru.evsaria.userservice.util.Mapper;

@Service
@RequiredArgsConstructor
public class PaymentServiceImpl implements PaymentService {

    private final YooKassaService yooKassaService;
    private final Mapper mapper;
    private final UserService userService;
    private final PaymentRepository paymentRepository;
    private final PaymentProperties paymentProperties;

    @Override
    public PaymentResponseApi createPayment(String userName, Double amount) {
        // Nothing is stored when YooKassa fails, because body throws before the save. The view is
        // built from the saved entity.
        Payment payment = body(yooKassaService.createPayment(userName, amount));
        return PaymentResponseApi.fromPaymentEntity(paymentRepository.save(mapper.toPaymentEntity(payment)));
    }

    @Override
    public PaymentsListResponseApi getAllPayments(String userName) {
        return PaymentsListResponseApi.builder()
                .payments(paymentRepository.findByUserName(userName).stream()
                        .map(PaymentResponseApi::fromPaymentEntity)
                        .toList())
                .build();
    }

    @Override
    public PaymentResponseApi getPayment(String userName, String paymentId) {
        return PaymentResponseApi.fromPaymentEntity(findPayment(userName, paymentId));
    }

    @Override
    public boolean isPaymentExist(String userName, String paymentId) {
        return paymentRepository.findByPaymentIdAndUserName(paymentId, userName).isPresent();
    }

    @Override
    public void cancelPayment(String userName, String paymentId) {
        // Only the local status changes, and nothing is sent to YooKassa here. The payment leaves
        // the pending set, so updatePaymentsStatus stops polling it and no longer credits it.
        PaymentEntity payment = findPayment(userName, paymentId);
        payment.setStatus("canceled");
        paymentRepository.save(payment);
    }

    /**
     * Runs as one transaction. A RuntimeException partway through, such as body throwing for the
     * third payment, rolls back the status changes saved for the first two.
     */
    @Override
    @Transactional
    public void updatePaymentsStatus(String userName) {
        for (PaymentEntity entity : paymentRepository.findByUserNameAndStatus(userName, "pending")) {
            Payment payment = body(yooKassaService.getPayment(entity.getPaymentId()));
            // The new status is saved even when no credit follows. A succeeded payment is no
            // longer pending, so later calls do not poll it or credit it again.
            entity.setStatus(payment.getStatus());
            paymentRepository.save(entity);
            // A null test flag counts as a real payment. For example, a pending 150.0 payment
            // reported as succeeded with test=true is credited only when acceptTestPayments is on.
            // Otherwise its status still becomes succeeded and it is never credited later.
            if ("succeeded".equals(payment.getStatus())
                    && (!Boolean.TRUE.equals(payment.getTest()) || paymentProperties.isAcceptTestPayments())) {
                // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1
                // becomes exactly 0.1 rather than its binary expansion.
                userService.refillUserBalance(userName, BigDecimal.valueOf(entity.getAmount()));
            }
        }
    }

    private PaymentEntity findPayment(String userName, String paymentId) {
        // Filtering by user name as well as id makes another user's payment id look absent, which
        // raises PaymentNotFoundException.
        return paymentRepository.findByPaymentIdAndUserName(paymentId, userName)
                .orElseThrow(() -> new PaymentNotFoundException(String.format("Payment %s not found", paymentId)));
    }

    private static Payment body(ResponseEntity<Payment> response) {
        // Any 4xx or 5xx status, or a missing body, becomes an IllegalStateException naming the
        // status. Other statuses with a body pass through.
        if (response.getStatusCode().isError() || response.getBody() == null) {
            throw new IllegalStateException(String.format("YooKassa answered %s", response.getStatusCode()));
        }
        return response.getBody();
    }
}
