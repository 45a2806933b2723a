/*
 * Local record of a YooKassa payment keyed by its payment id and tied to a user name. Status is a
 * plain string such as pending, succeeded or canceled.
 */
package ru.evsaria.userservice.model.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "payments")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PaymentEntity {
    @Id
    private String paymentId;
    private String userName;
    private Double amount;
    private String status;
    private String createdAt;
    private String redirectUri;
}
