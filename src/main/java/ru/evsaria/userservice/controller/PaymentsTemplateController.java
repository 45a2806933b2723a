/*
 * Handles a browser GET that asks PaymentService to refresh the caller's payment statuses, then
 * redirects to the configured return URI. Any exception instead renders the user/500 error page,
 * whose message includes the exception text and whose return link uses the same URI.
 */
package ru.evsaria.userservice.controller;

import java.security.Principal;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

import ru.evsaria.userservice.config.PaymentProperties;
import ru.evsaria.userservice.service.PaymentService;

@Controller
@RequestMapping("/api/payments")
@AllArgsConstructor
public class PaymentsTemplateController {

    private final PaymentService paymentService;
    private final PaymentProperties paymentProperties;

    @GetMapping("/update")
    public String paymentUpdate(Principal principal, Model model) {

        // Catching every Exception keeps the user on a rendered page with a way back, instead of a
        // raw error response.
        try {
            paymentService.updatePaymentsStatus(principal.getName());
        } catch (Exception e) {
            model.addAttribute("messageTitle", "Ошибка при обновлении баланса");
            model.addAttribute("message", String.format("Произошла ошибка при обновлении баланса: %s <br/>Повторите попытку позже",
                    e.getMessage()));

            model.addAttribute("returnUri", paymentProperties.getPostReturnUri());

            return "user/500";
        }

        return String.format("redirect:%s", paymentProperties.getPostReturnUri());
    }

}
