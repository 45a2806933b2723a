/*
 * Talks to the YooKassa HTTP API through a RestClient built once in the constructor, with the base
 * URL and Basic credentials taken from PaymentProperties. createPayment posts a balance top-up
 * request that records the user name in its metadata, and getPayment reads a payment back by id.
 * Neither method throws on an error status; both return the raw response entity.
 */
package ru.evsaria.userservice.service;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

import ru.evsaria.userservice.config.PaymentProperties;
import ru.evsaria.userservice.model.api.yookassa.Amount;
import ru.evsaria.userservice.model.api.yookassa.Metadata;
import ru.evsaria.userservice.model.api.yookassa.Payment;
import ru.evsaria.userservice.model.api.yookassa.PaymentCreateRequest;

@Service
public class YooKassaServiceImpl implements YooKassaService {

    private final PaymentProperties paymentProperties;
    private final RestClient restClient;

    public YooKassaServiceImpl(PaymentProperties paymentProperties, RestClient.Builder restClientBuilder) {
        this.paymentProperties = paymentProperties;

        // The Basic authentication value is the shop id and secret key joined by a colon, then
        // Base64-encoded and sent as a default header on every request.
        String authorization = paymentProperties.getShopId() + ":" + paymentProperties.getSecretKey();
        authorization = Base64.getEncoder().encodeToString(authorization.getBytes(StandardCharsets.US_ASCII));

        this.restClient = restClientBuilder
                .baseUrl(paymentProperties.getYookassaApiUrl())
                .defaultHeader(HttpHeaders.AUTHORIZATION, "Basic " + authorization)
                .build();
    }

    @Override
    public ResponseEntity<Payment> createPayment(String userName, Double amount) {
        PaymentCreateRequest requestBody = PaymentCreateRequest.builder()
                .amount(Amount.builder()
                        .value(String.format(Locale.US, "%.2f", amount))
                        .build())
                .confirmation(PaymentCreateRequest.Confirmation.builder()
                        .returnUrl(paymentProperties.getReturnUrl())
                        .build())
                .description(String.format("Пополнение баланса пользователя %s", userName))
                .metadata(Metadata.builder()
                        .userName(userName)
                        .build())
                .build();

        return restClient.post()
                .uri("/payments")
                .header("Idempotence-Key", UUID.randomUUID().toString())
                .contentType(MediaType.APPLICATION_JSON)
                .body(requestBody)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> {
                    //do nothing
                })
                .toEntity(Payment.class);
    }

    @Override
    public ResponseEntity<Payment> getPayment(String paymentId) {
        return restClient.get()
                .uri("/payments/{id}", paymentId)
                .retrieve()
                .onStatus(HttpStatusCode::isError, (request, response) -> {
                    //do nothing
                })
                .toEntity(Payment.class);
    }
}
