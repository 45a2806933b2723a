/*
 * Sets this service up as both an OAuth2/OIDC authorization server and a web application where
 * users sign in by form or through external OIDC providers. Two filter chains split the traffic.
 * The order-1 chain claims only the authorization-server endpoints, and the order-2 chain has no
 * matcher, so it takes every other request. Registered clients and external providers are both
 * read from the database on each lookup, through adapters that convert entities into Spring
 * Security types. Form login reads users from UserService, OIDC sign-in adds users to it the first
 * time they appear, and an admin is seeded at startup when none exists.
 */
package ru.evsaria.userservice.config;

import java.time.Duration;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.client.oidc.userinfo.OidcUserRequest;
import org.springframework.security.oauth2.client.oidc.userinfo.OidcUserService;
import org.springframework.security.oauth2.client.registration.ClientRegistration;
import org.springframework.security.oauth2.client.registration.ClientRegistrationRepository;
import org.springframework.security.oauth2.client.userinfo.OAuth2UserService;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.oidc.OidcScopes;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.security.oauth2.server.authorization.config.annotation.web.configurers.OAuth2AuthorizationServerConfigurer;
import org.springframework.security.oauth2.server.authorization.settings.AuthorizationServerSettings;
import org.springframework.security.oauth2.server.authorization.settings.TokenSettings;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;
import org.springframework.security.web.util.matcher.MediaTypeRequestMatcher;

import ru.evsaria.userservice.model.entity.RegisteredClientEntity;
import ru.evsaria.userservice.repository.ClientRegistrationEntityRepository;
import ru.evsaria.userservice.repository.RegisteredClientEntityRepository;
import ru.evsaria.userservice.service.UserService;

@Slf4j
@Configuration
public class SecurityConfig {

    /**
     * Matches only the endpoints the authorization-server configurer exposes and turns on OIDC
     * with defaults. Every matched request must be authenticated. A browser asking for text/html
     * without a session is redirected to the login page rather than getting an error status, so an
     * authorization-code flow started by a client lands on the same page the order-2 chain serves.
     */
    @Bean
    @Order(1)
    public SecurityFilterChain authorizationServerSecurityFilterChain(HttpSecurity http,
                                                                      AuthServerProperties properties) throws Exception {
        OAuth2AuthorizationServerConfigurer authorizationServer = OAuth2AuthorizationServerConfigurer.authorizationServer();
        http.securityMatcher(authorizationServer.getEndpointsMatcher())
                .with(authorizationServer, server -> server.oidc(Customizer.withDefaults()))
                .authorizeHttpRequests(authorize -> authorize.anyRequest().authenticated())
                .exceptionHandling(exceptions -> exceptions.defaultAuthenticationEntryPointFor(
                        new LoginUrlAuthenticationEntryPoint(properties.getLoginUrl()),
                        new MediaTypeRequestMatcher(MediaType.TEXT_HTML)));
        return http.build();
    }

    @Bean
    @Order(2)
    public SecurityFilterChain defaultSecurityFilterChain(HttpSecurity http, AuthServerProperties properties,
            OAuth2UserService<OidcUserRequest, OidcUser> oidcUserService) throws Exception {
        http.authorizeHttpRequests(authorize -> authorize
                        .requestMatchers(properties.getLoginUrl(), "/error").permitAll()
                        .requestMatchers(HttpMethod.GET, "/api/auth/form").permitAll()
                        .requestMatchers("/api/admin/**").hasRole("admin")
                        .anyRequest().authenticated())
                .formLogin(form -> form.loginPage(properties.getLoginUrl()))
                .oauth2Login(login -> login.loginPage(properties.getLoginUrl())
                        .userInfoEndpoint(userInfo -> userInfo.oidcUserService(oidcUserService)))
                .oauth2ResourceServer(resourceServer -> resourceServer.jwt(Customizer.withDefaults()))
                .csrf(csrf -> csrf.ignoringRequestMatchers("/api/**"))
                .logout(logout -> logout.logoutSuccessUrl(properties.getLogoutSuccessUrl()));
        return http.build();
    }

    /**
     * Stores a user signed in by an external provider the first time he comes.
     */
    @Bean
    public OAuth2UserService<OidcUserRequest, OidcUser> oidcUserService(UserService userService) {
        // Fetching and validating the provider's user info is left to Spring's stock service. The
        // wrapper only adds the save on first sign-in.
        OidcUserService oidcUserService = new OidcUserService();
        return request -> {
            OidcUser oidcUser = oidcUserService.loadUser(request);
            // The lookup uses the preferred_username claim, so any later sign-in under the same
            // name, from any provider, finds the stored user and saves nothing.
            if (userService.findUserByName(oidcUser.getPreferredUsername()).isEmpty()) {
                userService.saveUser(oidcUser);
            }
            // The provider's user is returned unchanged, so roles stored for that name are not
            // added to its authorities.
            return oidcUser;
        };
    }

    @Bean
    public AuthorizationServerSettings authorizationServerSettings(AuthServerProperties properties) {
        // The issuer becomes the iss claim of issued tokens and the issuer in the discovery
        // metadata.
        return AuthorizationServerSettings.builder().issuer(properties.getIssuer()).build();
    }

    @Bean
    public RegisteredClientRepository registeredClientRepository(RegisteredClientEntityRepository repository) {
        // Clients are read from the database on every lookup, so changes made through the admin
        // API apply to the next request without a restart.
        return new RegisteredClientRepository() {
            /**
             * Clients are registered through the admin API; the secret stays stored as it shows it, so
             * the re-encoded secret that client authentication offers here is not kept.
             */
            @Override
            public void save(RegisteredClient registeredClient) {
            }

            @Override
            public RegisteredClient findById(String id) {
                // Ids are the entity's numeric key as a decimal string, the way toRegisteredClient
                // writes them, for example "7". A non-numeric id makes Long.valueOf throw
                // NumberFormatException. An unknown id or client id yields null, which the
                // framework reads as no such client.
                return repository.findById(Long.valueOf(id)).map(SecurityConfig::toRegisteredClient).orElse(null);
            }

            @Override
            public RegisteredClient findByClientId(String clientId) {
                return repository.findByClientId(clientId).map(SecurityConfig::toRegisteredClient).orElse(null);
            }
        };
    }

    /**
     * The "{noop}" prefix tells the delegating PasswordEncoder to compare the stored secret as
     * plain text. Whatever the row holds, each client gets the authorization code, refresh token
     * and client credentials grants and the openid and profile scopes. Only the authentication
     * method, URIs and lifetimes vary. A null post-logout URI leaves that set empty. Lifetimes are
     * in seconds, so 300 and 3600 give a five-minute access token and a one-hour refresh token.
     */
    private static RegisteredClient toRegisteredClient(RegisteredClientEntity entity) {
        return RegisteredClient.withId(String.valueOf(entity.getId()))
                .clientId(entity.getClientId())
                .clientSecret("{noop}" + entity.getClientSecret())
                .clientName(entity.getClientName())
                .clientAuthenticationMethod(entity.getClientType().getAuthenticationMethod())
                .authorizationGrantType(AuthorizationGrantType.AUTHORIZATION_CODE)
                .authorizationGrantType(AuthorizationGrantType.REFRESH_TOKEN)
                .authorizationGrantType(AuthorizationGrantType.CLIENT_CREDENTIALS)
                .redirectUris(uris -> uris.addAll(entity.getRedirectUris()))
                .postLogoutRedirectUris(uris -> Optional.ofNullable(entity.getPostLogoutRedirectUri()).ifPresent(uris::add))
                .scope(OidcScopes.OPENID)
                .scope(OidcScopes.PROFILE)
                .tokenSettings(TokenSettings.builder()
                        .accessTokenTimeToLive(Duration.ofSeconds(entity.getAccessTokenLiveTime()))
                        .refreshTokenTimeToLive(Duration.ofSeconds(entity.getRefreshTokenLiveTime()))
                        .build())
                .build();
    }

    @Bean
    public ClientRegistrationRepository clientRegistrationRepository(ClientRegistrationEntityRepository repository) {
        // Returns null for an unknown registration id. The redirect URI is a template Spring fills
        // per request, so registration "corp" becomes the request's base URL followed by
        // /login/oauth2/code/corp, the path OAuth2 login listens on.
        return registrationId -> repository.findById(registrationId)
                .map(entity -> ClientRegistration.withRegistrationId(entity.getRegistrationId())
                        .clientName(entity.getClientName())
                        .clientId(entity.getClientId())
                        .clientSecret(entity.getClientSecret())
                        .authorizationGrantType(AuthorizationGrantType.AUTHORIZATION_CODE)
                        .redirectUri("{baseUrl}/login/oauth2/code/{registrationId}")
                        .scope(entity.getScopes())
                        .authorizationUri(entity.getAuthorizationUri())
                        .tokenUri(entity.getTokenUri())
                        .jwkSetUri(entity.getJwkSetUri())
                        .issuerUri(entity.getIssuerUri())
                        .userInfoUri(entity.getUserInfoUri())
                        .userNameAttributeName(entity.getUserNameAttributeName())
                        .build())
                .orElse(null);
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // New passwords are hashed with bcrypt and get an id prefix such as {bcrypt}. Matching
        // picks the algorithm from that prefix, which is also how {noop} client secrets get
        // compared as plain text.
        return PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }

    @Bean
    public UserDetailsService userDetailsService(UserService userService) {
        // Serves form login. A user whose password is null is reported as not found, so that user
        // cannot log in by form. roles() adds ROLE_ to each stored role, so "admin" becomes
        // ROLE_admin, and it throws IllegalArgumentException for a role already starting with
        // ROLE_.
        return username -> userService.findUserByName(username)
                .filter(user -> user.getPassword() != null)
                .map(user -> User.withUsername(user.getUsername())
                        .password(user.getPassword())
                        .roles(user.getRoles().toArray(String[]::new))
                        .build())
                .orElseThrow(() -> new UsernameNotFoundException(username));
    }

    @Bean
    public ApplicationRunner adminInitializer(UserService userService, SecurityProperties securityProperties,
                                              PasswordEncoder passwordEncoder) {
        // Runs once after the context starts. If any admin already exists it returns early, so a
        // restart adds no second admin.
        return args -> {
            if (!userService.findAllAdmins().isEmpty()) {
                return;
            }
            // Name and password come from Spring Boot's spring.security.user settings. When no
            // password is configured, Boot generates a random one, and it is logged here.
            SecurityProperties.User admin = securityProperties.getUser();
            if (admin.isPasswordGenerated()) {
                log.info("Generated password of admin {}: {}", admin.getName(), admin.getPassword());
            }
            // Encoding first gives the stored password its {bcrypt} prefix, and role "admin"
            // satisfies the hasRole("admin") rule.
            userService.saveUser(User.withUsername(admin.getName())
                    .password(passwordEncoder.encode(admin.getPassword()))
                    .roles("admin")
                    .build());
        };
    }
}
