/*
 * Holds payment settings bound from properties prefixed sup.payments; Lombok supplies the
 * accessors that binding uses.
 */
package ru.evsaria.userservice.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "sup.payments")
public class PaymentProperties {
    private String yookassaApiUrl;
    private String shopId;
    private String secretKey;
    private String returnUrl;
    private String postReturnUri;
    /**
     * Defaults to false when the property is absent, while the string fields above stay null if
     * unset.
     */
    private boolean acceptTestPayments = false;

}
