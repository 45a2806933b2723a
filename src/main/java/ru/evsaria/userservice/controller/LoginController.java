/*
 * Serves GET /api/auth/form, which tells the login page what to render. Both flags and the
 * provider list come from LoginService, and the response builder turns the provider entities into
 * pairs of registration id and display name.
 */
package ru.evsaria.userservice.controller;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ru.evsaria.userservice.model.api.AuthFormInfoResponseApi;
import ru.evsaria.userservice.service.LoginService;

@RestController
@RequestMapping("/api/auth")
@AllArgsConstructor
public class LoginController {

  private final LoginService loginService;

  /**
   * Генерация формы для авторизации
   *
   * @return - форма авторизации
   */
  @GetMapping("/form")
  public AuthFormInfoResponseApi formInfo() {
    // Every field is set explicitly here, so the builder defaults only apply when it is used
    // elsewhere.
    return AuthFormInfoResponseApi.builder()
        .formLoginEnabled(loginService.isLoginFormEnabled())
        .autoOauth2Login(loginService.isAutoOauth2LoginEnabled())
        .providers(loginService.getAuthProviders())
        .build();
  }


}
