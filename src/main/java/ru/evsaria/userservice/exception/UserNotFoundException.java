/*
 * Unchecked exception that Spring MVC turns into a 404 response with the reason "User not found"
 * when it escapes a handler.
 */
package ru.evsaria.userservice.exception;

import java.io.Serial;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.NOT_FOUND, reason = "User not found")
public class UserNotFoundException extends RuntimeException {

    @Serial
    private static final long serialVersionUID = 3161837467183946592L;

    public UserNotFoundException(String message) {
        super(message);
    }

}
