package ru.evsaria.userservice.model.api.yookassa;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Data;

/**
 * A payment as YooKassa's API v3 answers it; fields this service does not read are ignored.
 */
@Data
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class Payment {
    private String id;
    private String status;
    private Amount amount;
    private Metadata metadata;
    private PaymentCreateRequest.Confirmation confirmation;
    private String createdAt;
    private Boolean test;
}
