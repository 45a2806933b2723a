/*
 * Each derived query filters by user name, so one user's lookups do not see another user's
 * payments. The status query gives the pending list PaymentServiceImpl polls.
 */
package ru.evsaria.userservice.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

import ru.evsaria.userservice.model.entity.PaymentEntity;

public interface PaymentRepository extends JpaRepository<PaymentEntity, String> {

    List<PaymentEntity> findByUserName(String userName);

    List<PaymentEntity> findByUserNameAndStatus(String userName, String status);

    Optional<PaymentEntity> findByPaymentIdAndUserName(String paymentId, String userName);
}
