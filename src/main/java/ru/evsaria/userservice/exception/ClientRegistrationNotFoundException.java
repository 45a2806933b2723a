/*
 * Unchecked exception for a client registration that cannot be found. When it leaves a Spring MVC
 * handler, the reply is 404 with the fixed annotation reason, not this message.
 */
package ru.evsaria.userservice.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Не получилось найти ClientRegistration по заданным данным
 */
@ResponseStatus(value = HttpStatus.NOT_FOUND, reason = "There are no ClientRegistration with such id")
public class ClientRegistrationNotFoundException extends RuntimeException {

  public ClientRegistrationNotFoundException(String s) {
    super(s);
  }

}
