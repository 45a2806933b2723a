package ru.evsaria.userservice.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Fields left unset under sup.features.login keep the defaults declared in LoginPage.
 */
@Configuration
@ConfigurationProperties(prefix = "sup.features")
@Data
public class FeatureProperties {

  // Настройки для страницы логина
  private LoginPage login = new LoginPage();


  @Data
  public static final class LoginPage {

    /**
     * Показывать ли обычную форму (логин/пароль)
     */
    private boolean enableLoginForm = true;

    /**
     * Использовать ли авто-перенаправление
     */
    private boolean autoOauthLogin = false;

  }

}
