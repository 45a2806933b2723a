/*
 * Boots the whole application with MockMvc and supplies the RestClient.Builder bean, so any
 * RestClient built from it sends its requests to a MockRestServiceServer kept in the static field
 * yooKassa. Each test scripts the YooKassa calls it expects together with canned JSON answers. It
 * then drives the payment endpoints as a mock user and checks the JSON, statuses, redirects and
 * stored balances. Pending payments are written straight into the repository. The shared server is
 * reset before every test.
 */
package ru.evsaria.userservice;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.client.RestClientBuilderConfigurer;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.client.match.MockRestRequestMatchers;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestClient;

import ru.evsaria.userservice.model.entity.PaymentEntity;
import ru.evsaria.userservice.model.entity.UserEntity;
import ru.evsaria.userservice.repository.PaymentRepository;
import ru.evsaria.userservice.repository.UserRepository;

@SpringBootTest
@AutoConfigureMockMvc
class PaymentsTest {

    /**
     * Static because it is created inside the bean method while the context starts, and the tests
     * reach it later. ignoreExpectOrder lets the r1 and r2 lookups match in whichever order the
     * service makes them.
     */
    static MockRestServiceServer yooKassa;

    @TestConfiguration
    static class YooKassaAnswers {
        @Bean
        RestClient.Builder restClientBuilder(RestClientBuilderConfigurer configurer) {
            // Boot's configurer is applied first so the builder keeps the usual converters;
            // binding afterwards installs the mock request factory on top.
            RestClient.Builder builder = configurer.configure(RestClient.builder());
            yooKassa = MockRestServiceServer.bindTo(builder).ignoreExpectOrder(true).build();
            return builder;
        }
    }

    @Autowired
    MockMvc mvc;
    @Autowired
    UserRepository userRepository;
    @Autowired
    PaymentRepository paymentRepository;

    static String payment(String id, String status, boolean test) {
        return """
                {"id":"%s","status":"%s","amount":{"value":"40.00","currency":"RUB"},"metadata":{"user_name":"pavel"},
                "confirmation":{"type":"redirect","confirmation_url":"https://pay.test/%1$s"},"test":%s}"""
                .formatted(id, status, test);
    }

    /**
     * Stores a 40.0 "pending" payment without any call to YooKassa, as if one had already been
     * created.
     */
    void savePending(String id, String userName) {
        paymentRepository.save(PaymentEntity.builder().paymentId(id).userName(userName).amount(40.0).status("pending").build());
    }

    @BeforeEach
    void resetYooKassa() {
        // The context, and with it this static server, is reused between tests, so expectations
        // and recorded requests must be cleared.
        yooKassa.reset();
    }

    @Test
    void createSendsPaymentToYooKassa() throws Exception {
        // Lenient JSON match: amount=100 must go out as "100.00" RUB, with the caller's name in
        // metadata and the update endpoint as return_url.
        yooKassa.expect(requestTo("http://yookassa.test/payments"))
                .andExpect(MockRestRequestMatchers.content().json("""
                        {"amount":{"value":"100.00","currency":"RUB"},"capture":true,"metadata":{"user_name":"pavel"},
                        "confirmation":{"type":"redirect","return_url":"http://localhost/api/payments/update"}}"""))
                .andRespond(withSuccess(payment("p1", "pending", true), APPLICATION_JSON));
        // redirectUri is taken from the confirmation_url of the answer.
        mvc.perform(post("/api/payments?amount=100").with(user("pavel")))
                .andExpect(jsonPath("$.redirectUri").value("https://pay.test/p1"));
        mvc.perform(get("/api/payments").with(user("pavel"))).andExpect(jsonPath("$.payments[0].paymentId").value("p1"));
        // Fails if the expected POST was never made.
        yooKassa.verify();
    }

    @Test
    void invalidAmountAndOthersPaymentAreRefused() throws Exception {
        mvc.perform(post("/api/payments?amount=0").with(user("pavel"))).andExpect(status().isBadRequest());
        savePending("g1", "gleb");
        // Another user's payment is reported as 404, not 403.
        mvc.perform(get("/api/payments/g1").with(user("pavel"))).andExpect(status().isNotFound());
    }

    @Test
    void onlyAdminCancelsPayments() throws Exception {
        savePending("a1", "root");
        // Owning the payment is not enough; without the admin role the answer is 403.
        mvc.perform(delete("/api/payments/a1").with(user("root"))).andExpect(status().isForbidden());
        var admin = user("root").roles("admin");
        mvc.perform(delete("/api/payments/none").with(admin)).andExpect(status().isNotFound());
        mvc.perform(delete("/api/payments/a1").with(admin)).andExpect(status().isNoContent());
        // Cancelling keeps the record and changes its status to "canceled".
        mvc.perform(get("/api/payments/a1").with(admin)).andExpect(jsonPath("$.status").value("canceled"));
    }

    @Test
    void updateCreditsSucceededPaymentOnceButNoTestPayment() throws Exception {
        userRepository.save(UserEntity.builder().username("rita").build());
        savePending("r1", "rita");
        savePending("r2", "rita");
        // Each expectation matches once by default, so the second update call must not ask
        // YooKassa about r1 or r2 again.
        yooKassa.expect(requestTo("http://yookassa.test/payments/r1")).andRespond(withSuccess(payment("r1", "succeeded", false), APPLICATION_JSON));
        yooKassa.expect(requestTo("http://yookassa.test/payments/r2")).andRespond(withSuccess(payment("r2", "succeeded", true), APPLICATION_JSON));
        mvc.perform(get("/api/payments/update").with(user("rita"))).andExpect(redirectedUrl("/done"));
        mvc.perform(get("/api/payments/update").with(user("rita"))).andExpect(redirectedUrl("/done"));
        yooKassa.verify();
        // Only r1 is credited: its 40.00 is counted once despite two updates, and r2 is skipped
        // because its answer has test=true. compareTo makes "40" equal 40.00.
        assertThat(userRepository.findByUsername("rita").get(0).getBalance()).isEqualByComparingTo("40");
    }

    @Test
    void updateShowsErrorPageOnErrorAnswer() throws Exception {
        savePending("e1", "egor");
        // A 500 from YooKassa must end in an error page that names the status, not in the /done
        // redirect.
        yooKassa.expect(requestTo("http://yookassa.test/payments/e1")).andRespond(withServerError());
        mvc.perform(get("/api/payments/update").with(user("egor")))
                .andExpect(content().string(containsString("YooKassa answered 500")));
    }
}
