/*
 * Request body for creating a payment: the amount, a description, metadata naming the user, and
 * how the payer confirms.
 */
package ru.evsaria.userservice.model.api.yookassa;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The body of YooKassa's POST /payments. capture is true, so a paid payment succeeds at once.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PaymentCreateRequest {
    private Amount amount;
    @Builder.Default
    private Boolean capture = true;
    private Confirmation confirmation;
    private String description;
    private Metadata metadata;

    /**
     * Also used as the confirmation part of Payment answers. Snake-case naming sends returnUrl as
     * return_url, and NON_NULL drops unset fields. A create request therefore carries only type
     * and return_url, while confirmation_url is read from answers.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    @JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Confirmation {
        @Builder.Default
        private String type = "redirect";
        private String returnUrl;
        private String confirmationUrl;
    }
}
