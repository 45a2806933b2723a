/*
 * Checks sign-in and authorization across the full context. It covers form login of the
 * bootstrapped admin, the role guard on the admin API and OAuth2 login through provider
 * registrations stored in the database. It also covers storing OIDC users, client-credentials
 * tokens for clients registered through AdminService, and the one-time setup page. Registrations
 * are written through repositories or the service, and the running security components then pick
 * them up.
 */
package ru.evsaria.userservice;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.authenticated;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.unauthenticated;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.Instant;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.oauth2.client.oidc.userinfo.OidcUserRequest;
import org.springframework.security.oauth2.client.registration.ClientRegistrationRepository;
import org.springframework.security.oauth2.client.userinfo.OAuth2UserService;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.security.oauth2.core.oidc.OidcIdToken;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.test.web.servlet.MockMvc;

import ru.evsaria.userservice.model.api.ClientRegistrationRequest;
import ru.evsaria.userservice.model.entity.ClientRegistrationEntity;
import ru.evsaria.userservice.repository.ClientRegistrationEntityRepository;
import ru.evsaria.userservice.repository.RegisteredClientEntityRepository;
import ru.evsaria.userservice.repository.UserRepository;
import ru.evsaria.userservice.service.AdminService;

@SpringBootTest
@AutoConfigureMockMvc
class SecurityTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    UserRepository userRepository;
    @Autowired
    ClientRegistrationEntityRepository clientRegistrationEntityRepository;
    @Autowired
    RegisteredClientEntityRepository registeredClientEntityRepository;

    /**
     * Minimal OIDC registration with endpoints on provider.test. preferred_username is the name
     * attribute, which is why the loaded user below is named "olga".
     */
    void saveProvider(String registrationId) {
        clientRegistrationEntityRepository.save(ClientRegistrationEntity.builder()
                .registrationId(registrationId).clientId("cid").clientSecret("secret").scopes(Set.of("openid"))
                .authorizationUri("http://provider.test/authorize").tokenUri("http://provider.test/token")
                .jwkSetUri("http://provider.test/jwks").userNameAttributeName("preferred_username").build());
    }

    @Test
    void bootstrappedAdminSignsInWithItsPasswordOnly() throws Exception {
        // The bootstrapped account is "user" with the admin role; only its configured password
        // signs in.
        mvc.perform(formLogin().user("user").password("admin-password")).andExpect(authenticated().withRoles("admin"));
        mvc.perform(formLogin().user("user").password("wrong")).andExpect(unauthenticated());
    }

    @Test
    void adminApiRefusesNonAdmin() throws Exception {
        // A signed-in user without the admin role gets 403 rather than 401.
        mvc.perform(get("/api/admin/auth/server/clients").with(user("ivan"))).andExpect(status().isForbidden());
    }

    @Test
    void providerSignInStartsAtStoredProvider() throws Exception {
        saveProvider("corp");
        // The redirect can only carry client_id=cid and the provider.test URI if the registration
        // was read from the database by its id "corp".
        mvc.perform(get("/oauth2/authorization/corp"))
                .andExpect(header().string("Location", startsWith("http://provider.test/authorize?response_type=code&client_id=cid")));
    }

    @Test
    void providerUserIsStoredOnce(@Autowired OAuth2UserService<OidcUserRequest, OidcUser> oidcUserService,
                                  @Autowired ClientRegistrationRepository clientRegistrationRepository) {
        saveProvider("idp");
        OidcIdToken idToken = new OidcIdToken("id", Instant.now(), Instant.now().plusSeconds(60),
                Map.of("sub", "42", "preferred_username", "olga", "given_name", "Olga"));
        OAuth2AccessToken accessToken = new OAuth2AccessToken(OAuth2AccessToken.TokenType.BEARER, "token",
                Instant.now(), Instant.now().plusSeconds(60), Set.of("openid"));
        // The registration passed in is the one just saved under "idp".
        OidcUserRequest request = new OidcUserRequest(clientRegistrationRepository.findByRegistrationId("idp"), accessToken, idToken);
        // The name comes from the preferred_username claim, not from sub ("42").
        assertThat(oidcUserService.loadUser(request).getName()).isEqualTo("olga");
        // Loading the same user a second time must not create a second row; singleElement below
        // fails on duplicates, and given_name has to land in firstName.
        oidcUserService.loadUser(request);
        assertThat(userRepository.findByUsername("olga")).singleElement()
                .satisfies(stored -> assertThat(stored.getFirstName()).isEqualTo("Olga"));
    }

    @Test
    void registeredClientGetsTokenThatApiAccepts(@Autowired AdminService adminService) throws Exception {
        // Only the client id and a redirect URI are given; the secret is read back from the
        // service.
        adminService.saveNewAuthServerClient("crm", ClientRegistrationRequest.builder()
                .clientId("crm-id").redirectUris(Set.of("http://127.0.0.1:9000/cb")).build());
        String secret = adminService.getAuthServerClient("crm").orElseThrow().getClientSecret();
        // The regex keeps just the access_token value. If the body has no such field it stays
        // whole, and the bearer call below fails.
        String token = mvc.perform(post("/oauth2/token").with(httpBasic("crm-id", secret))
                        .param("grant_type", "client_credentials"))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString().replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        // A token issued to a client is accepted by the user API, and a fresh caller's balance is
        // 0.0.
        mvc.perform(get("/api/user/balance").header("Authorization", "Bearer " + token))
                .andExpect(jsonPath("$.balance").value(0.0));
        // Same client id with a wrong secret is refused with 401.
        mvc.perform(post("/oauth2/token").with(httpBasic("crm-id", "wrong")).param("grant_type", "client_credentials"))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void setupPageRegistersTheFirstClientOnly() throws Exception {
        // Clears every registered client so the setup page treats this as the first registration.
        registeredClientEntityRepository.deleteAll();
        var admin = user("root").roles("admin");
        // While no client exists, the page serves a form with a clientName field.
        mvc.perform(get("/api/admin/auth/server/init").with(admin)).andExpect(content().string(containsString("clientName")));
        String body = mvc.perform(post("/api/admin/auth/server/init").with(admin).param("clientName", "portal")
                        .param("clientId", "portal-id").param("redirectUri", "http://127.0.0.1:9000/cb")
                        .param("postLogoutRedirectUri", "http://127.0.0.1:9000/"))
                .andReturn().getResponse().getContentAsString();
        // The response must show the generated secret of the client just stored for portal-id.
        assertThat(body).contains(registeredClientEntityRepository.findByClientId("portal-id").orElseThrow().getClientSecret());
        // Once a client exists, the setup page answers 404.
        mvc.perform(get("/api/admin/auth/server/init").with(admin)).andExpect(status().isNotFound());
    }
}
