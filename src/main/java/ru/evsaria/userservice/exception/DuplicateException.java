/*
 * Unchecked exception that keeps the cause of a duplicate clash. If it goes unhandled, the reply
 * is 409 with the fixed annotation reason.
 */
package ru.evsaria.userservice.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Ошибка дубликатов
 */
@ResponseStatus(code = HttpStatus.CONFLICT, reason = "There are alreay object with with parameters")
public class DuplicateException extends RuntimeException {

  public DuplicateException(final String message, final Throwable cause) {
    super(message, cause);
  }

}
