/*
 * Exposes JSON endpoints under /api/payments that create, list, fetch and cancel payments, passing
 * the authenticated caller's principal name to PaymentService on every call. Only cancellation
 * adds checks in the controller: it requires an admin authority first and then an existing
 * payment.
 */
package ru.evsaria.userservice.controller;

import jakarta.validation.Valid;

import java.security.Principal;

import lombok.AllArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ru.evsaria.userservice.model.api.PaymentRequest;
import ru.evsaria.userservice.model.api.PaymentResponseApi;
import ru.evsaria.userservice.model.api.PaymentsListResponseApi;
import ru.evsaria.userservice.service.PaymentService;

@RestController
@RequestMapping("/api/payments")
@AllArgsConstructor
public class PaymentsController {

    private final PaymentService paymentService;

    @PostMapping
    public ResponseEntity<PaymentResponseApi> createPayment(Principal principal,
                                                            @Valid PaymentRequest request) {

        PaymentResponseApi response = paymentService.createPayment(principal.getName(), request.getAmount());

        return ResponseEntity.ok(response);
    }

    @GetMapping
    public ResponseEntity<PaymentsListResponseApi> getPayments(Principal principal) {

        PaymentsListResponseApi response = paymentService.getAllPayments(principal.getName());

        return ResponseEntity.ok(response);
    }

    @GetMapping("/{paymentId}")
    public ResponseEntity<PaymentResponseApi> getPayment(Principal principal,
                                                         @PathVariable("paymentId") String paymentId) {

        PaymentResponseApi response = paymentService.getPayment(principal.getName(), paymentId);

        return ResponseEntity.ok(response);
    }

    @DeleteMapping("/{paymentId}")
    public ResponseEntity<Void> cancelPayment(Principal principal,
                                              @PathVariable("paymentId") String paymentId) {

        // Assumes Spring Security supplies an Authentication as the principal, so its granted
        // authorities can be read.
        Authentication authentication = (Authentication) principal;
        // The role check runs before the existence check, so a caller without ROLE_admin gets 403
        // whether or not the payment id exists.
        if (authentication.getAuthorities().stream()
                .noneMatch(authority -> authority.getAuthority().equals("ROLE_admin"))) {
            return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
        }

        // The lookup uses the caller's name together with the id, and a negative answer becomes
        // 404 before cancelPayment is reached.
        if (!paymentService.isPaymentExist(principal.getName(), paymentId)) {
            return ResponseEntity.notFound().build();
        }

        paymentService.cancelPayment(principal.getName(), paymentId);

        return ResponseEntity.noContent().build();
    }

}
