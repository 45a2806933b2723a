/*
 * Unchecked exception for insufficient funds; when it escapes a handler unhandled, @ResponseStatus
 * makes Spring answer 402 Payment Required with the reason "Not enough money".
 */
package ru.evsaria.userservice.exception;

import java.io.Serial;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.PAYMENT_REQUIRED, reason = "Not enough money")
public class PaymentRequiredException extends RuntimeException{

    @Serial
    private static final long serialVersionUID = 8970544665504741607L;

    public PaymentRequiredException(String message) {
        super(message);
    }
}
