/*
 * Money amount in YooKassa's shape: the value as a string, and a currency the builder defaults to
 * RUB.
 */
package ru.evsaria.userservice.model.api.yookassa;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class Amount {
    private String value;
    @Builder.Default
    private String currency = "RUB";
}
