/*
 * Metadata attached to a YooKassa payment. Snake-case naming sends userName as user_name, which
 * ties the payment to its user.
 */
package ru.evsaria.userservice.model.api.yookassa;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class Metadata {
    private String userName;
}
