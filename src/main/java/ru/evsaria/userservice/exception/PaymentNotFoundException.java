/*
 * Unchecked exception for a missing payment; when it escapes a handler unhandled, @ResponseStatus
 * makes Spring answer 404 with the annotation's reason text.
 */
package ru.evsaria.userservice.exception;

import java.io.Serial;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.NOT_FOUND, reason = "Платёж не найден")
public class PaymentNotFoundException extends RuntimeException {

    @Serial
    private static final long serialVersionUID = 5429552821721405667L;

    public PaymentNotFoundException(String message) {
        super(message);
    }

}
