/*
 * Serves a bootstrap form, rendered as templates, for registering the first authorization-server
 * client. Both the GET and the POST first fetch all clients from AdminService and answer 404 once
 * any exist, so the page works only while the client list is empty. The POST then stores the
 * client and renders a result page with its credentials.
 */
package ru.evsaria.userservice.controller;

import java.util.Set;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

import ru.evsaria.userservice.model.api.ClientRegistrationRequest;
import ru.evsaria.userservice.service.AdminService;

@Controller
@RequestMapping("/api/admin")
@AllArgsConstructor
public class AdminTemplateController {

    private final AdminService adminService;


    @GetMapping("/auth/server/init")
    public Object initAuthServer() {

        if (!adminService.getAuthServerClients().getClients().isEmpty()) {
            return ResponseEntity.notFound().build();
        }

        return "admin/auth/server/init";
    }

    @PostMapping("/auth/server/init")
    public Object initAuthServerPost(Model model,
                                             @RequestParam("clientName") String clientName,
                                             @RequestParam("clientId") String clientId,
                                             @RequestParam("redirectUri") String redirectUri,
                                             @RequestParam("postLogoutRedirectUri") String postLogoutRedirectUri) {

        if (!adminService.getAuthServerClients().getClients().isEmpty()) {
            return ResponseEntity.notFound().build();
        }

        // The form supplies a single redirect URI, wrapped here in a one-element set, and no
        // secret.
        adminService.saveNewAuthServerClient(clientName, ClientRegistrationRequest.builder()
                .clientId(clientId)
                .redirectUris(Set.of(redirectUri))
                .postLogoutRedirectUri(postLogoutRedirectUri)
                .build()
        );

        // The secret is read back from the client just stored, so this lookup must come after the
        // save.
        String clientSecret = adminService.getAuthServerClient(clientName).get().getClientSecret();

        model.addAttribute("clientName", clientName);
        model.addAttribute("clientId", clientId);
        model.addAttribute("clientSecret", clientSecret);
        model.addAttribute("redirectUri", redirectUri);

        return "admin/auth/server/initResult";
    }

}
