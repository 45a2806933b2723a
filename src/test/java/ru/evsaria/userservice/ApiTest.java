package ru.evsaria.userservice;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.math.BigDecimal;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import ru.evsaria.userservice.model.entity.ClientRegistrationEntity;
import ru.evsaria.userservice.model.entity.UserEntity;
import ru.evsaria.userservice.repository.ClientRegistrationEntityRepository;
import ru.evsaria.userservice.repository.UserRepository;

@SpringBootTest
@AutoConfigureMockMvc
class ApiTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    UserRepository userRepository;
    @Autowired
    ClientRegistrationEntityRepository clientRegistrationEntityRepository;

    /**
     * Saves a user with only a name and a balance. The balance is parsed from a string so values
     * like 12.50 stay exact. The user has no password or roles, which these endpoints do not need.
     */
    void saveUser(String name, String balance) {
        userRepository.save(UserEntity.builder().username(name).balance(new BigDecimal(balance)).build());
    }

    @Test
    void balanceIsTheSignedInUsers() throws Exception {
        saveUser("anna", "12.50");
        // The stored 12.50 comes back as the JSON number 12.5.
        mvc.perform(get("/api/user/balance").with(user("anna"))).andExpect(jsonPath("$.balance").value(12.5));
    }

    @Test
    void purchaseChargesTheBalance() throws Exception {
        saveUser("boris", "10");
        // The calling principal differs from the charged user, because the purchase applies to the
        // userName parameter. A balance of 10 minus 3.5 leaves 6.5.
        mvc.perform(post("/api/user/purchase?userName=boris&amount=3.5").with(user("shop")))
                .andExpect(status().isNoContent());
        mvc.perform(get("/api/user/balance").with(user("boris"))).andExpect(jsonPath("$.balance").value(6.5));
    }

    @Test
    void purchaseCheckAnswersByBalance() throws Exception {
        saveUser("vera", "10");
        // Checks the boundary: an amount equal to the balance passes with 204, and 0.01 more gets
        // 402 Payment Required.
        mvc.perform(post("/api/user/purchase/check?userName=vera&amount=10").with(user("shop")))
                .andExpect(status().isNoContent());
        mvc.perform(post("/api/user/purchase/check?userName=vera&amount=10.01").with(user("shop")))
                .andExpect(status().isPaymentRequired());
        // A user name with no stored user gets 404.
        mvc.perform(post("/api/user/purchase/check?userName=nobody&amount=1").with(user("shop")))
                .andExpect(status().isNotFound());
    }

    @Test
    void authFormListsStoredProviders() throws Exception {
        // Stores a provider with only an id, a display name and one scope.
        clientRegistrationEntityRepository.save(ClientRegistrationEntity.builder()
                .registrationId("gitlab").displayName("GitLab").scopes(Set.of("openid")).build());
        // Sent without a principal, since GET /api/auth/form is open to all. The expected flag
        // values depend on the feature properties the test context loads.
        mvc.perform(get("/api/auth/form"))
                .andExpect(jsonPath("$.formLoginEnabled").value(true))
                .andExpect(jsonPath("$.autoOauth2Login").value(false))
                .andExpect(jsonPath("$.providers[?(@.registrationId == 'gitlab')].displayName").value("GitLab"));
    }

    @Test
    void adminApiManagesClients() throws Exception {
        var admin = user("root").roles("admin");
        // JSON template whose %s is the client id; the redirect URI stays the same throughout.
        String body = "{\"clientId\":\"%s\",\"redirectUris\":[\"http://127.0.0.1:9000/cb\"]}";
        // Posting to a name with no client yet creates one and answers 201.
        mvc.perform(post("/api/admin/auth/server/clients/shop").with(admin)
                        .contentType(MediaType.APPLICATION_JSON).content(body.formatted("shop-id")))
                .andExpect(status().isCreated());
        // Pulls the generated secret out of the raw JSON with a regex that captures the
        // clientSecret value, for the comparisons below.
        String secret = mvc.perform(get("/api/admin/auth/server/clients/shop").with(admin))
                .andExpect(jsonPath("$.clientId").value("shop-id"))
                .andReturn().getResponse().getContentAsString().replaceAll(".*\"clientSecret\":\"([^\"]+)\".*", "$1");
        // The list shows the same secret for the client named shop.
        mvc.perform(get("/api/admin/auth/server/clients").with(admin))
                .andExpect(jsonPath("$.clients[?(@.clientName == 'shop')].clientSecret").value(secret));
        // Posting again to the same name updates the client instead: 200, the new client id, and
        // the secret unchanged.
        mvc.perform(post("/api/admin/auth/server/clients/shop").with(admin)
                        .contentType(MediaType.APPLICATION_JSON).content(body.formatted("shop-id-2")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.clientId").value("shop-id-2"))
                .andExpect(jsonPath("$.clientSecret").value(secret));
        // A new name with a client id already taken is refused with 400.
        mvc.perform(post("/api/admin/auth/server/clients/other").with(admin)
                        .contentType(MediaType.APPLICATION_JSON).content(body.formatted("shop-id-2")))
                .andExpect(status().isBadRequest());
        // The first delete answers 204.
        mvc.perform(delete("/api/admin/auth/server/clients/shop").with(admin)).andExpect(status().isNoContent());
        // A second delete of the same name answers 404.
        mvc.perform(delete("/api/admin/auth/server/clients/shop").with(admin)).andExpect(status().isNotFound());
        // A read after the delete answers 404.
        mvc.perform(get("/api/admin/auth/server/clients/shop").with(admin)).andExpect(status().isNotFound());
    }
}
