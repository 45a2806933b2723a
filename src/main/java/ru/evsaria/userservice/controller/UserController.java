/*
 * Exposes user endpoints under /api/user for the caller's balance, a purchase and a purchase
 * pre-check, each delegating to UserService.
 */
package ru.evsaria.userservice.controller;

import java.math.BigDecimal;
import java.security.Principal;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.evsaria.userservice.model.api.BalanceResponse;
import ru.evsaria.userservice.service.UserService;

@RestController
@RequestMapping("/api/user")
@AllArgsConstructor
public class UserController {

    private final UserService userService;

    @GetMapping(path = "/balance")
    public ResponseEntity<BalanceResponse> balance(Principal principal) {

        BigDecimal balance = userService.getUserBalance(principal.getName());

        // The response carries the balance as a double, converted from the BigDecimal the service
        // returns.
        return ResponseEntity.ok(BalanceResponse.builder()
                .balance(balance.doubleValue()).build());
    }

    @PostMapping(path = "/purchase")
    public ResponseEntity<Void> purchase(@RequestParam String userName, @RequestParam BigDecimal amount) {

        userService.purchase(userName, amount);

        return ResponseEntity.noContent().build();
    }

    @PostMapping(path = "/purchase/check")
    public ResponseEntity<Void> purchaseCheck(@RequestParam String userName, @RequestParam BigDecimal amount) {

        // Same contract as purchase, but it calls checkBalance. Any rejection has to arrive as an
        // exception from the service, since a normal return always gives 204.
        userService.checkBalance(userName, amount);

        return ResponseEntity.noContent().build();
    }
}
