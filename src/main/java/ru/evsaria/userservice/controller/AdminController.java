/*
 * Exposes JSON endpoints under /api/admin that list, read, create or update, and delete
 * authorization-server clients, each named in the path. Each handler leaves storage to
 * AdminService and only maps its answers to HTTP statuses: an unknown name gives 404, a client id
 * clash on creation gives 400, and a new registration gives 201 with a Location header.
 */
package ru.evsaria.userservice.controller;

import java.net.URI;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ru.evsaria.userservice.model.api.ClientRegistrationRequest;
import ru.evsaria.userservice.model.api.RegisteredClientInfoResponse;
import ru.evsaria.userservice.model.api.RegisteredClientPostResponse;
import ru.evsaria.userservice.model.api.RegisteredClientsResponse;
import ru.evsaria.userservice.service.AdminService;

@RestController
@RequestMapping("/api/admin")
@AllArgsConstructor
public class AdminController {

    private final AdminService adminService;

    @GetMapping("/auth/server/clients")
    public ResponseEntity<RegisteredClientsResponse> getAuthServerClients() {
        return ResponseEntity.ok(adminService.getAuthServerClients());
    }

    @GetMapping("/auth/server/clients/{clientName}")
    public ResponseEntity<RegisteredClientInfoResponse> getAuthServerClient(@PathVariable("clientName") String clientName) {

        Optional<RegisteredClientInfoResponse> client = adminService.getAuthServerClient(clientName);

        // An empty Optional means no client has that name, so the answer is a bodiless 404 rather
        // than an empty 200.
        return client.map(ResponseEntity::ok)
                .orElseGet(() -> ResponseEntity.notFound().build());
    }

    @PostMapping("/auth/server/clients/{clientName}")
    public ResponseEntity<RegisteredClientPostResponse> registerNewAuthServerClient(
            @PathVariable("clientName") String clientName,
            @RequestBody ClientRegistrationRequest clientRegistrationRequest) {

        // POST acts as an upsert keyed by the path name. An existing name is updated in place and
        // answered with 200 and the updated client, and the client id check below is skipped, so a
        // client may keep its own id.
        if (adminService.authServerClientExists(clientName)) {
            return ResponseEntity.ok(
                    adminService.updateAuthServerClient(clientName, clientRegistrationRequest)
            );
        }

        // This check runs only for a new name. If another client already uses the requested client
        // id, nothing is saved and a bare 400 is returned; for example, posting name "web" with an
        // id already held by client "mobile" ends here.
        if (adminService.authServerClientIdExists(clientRegistrationRequest.getClientId())) {
            return ResponseEntity.badRequest().build();
        }

        adminService.saveNewAuthServerClient(clientName, clientRegistrationRequest);

        // The Location header points at the GET endpoint for the same name, and the 201 carries no
        // body.
        return ResponseEntity.created(
                URI.create(String.format("/api/admin/auth/server/clients/%s", clientName))
        ).build();

    }

    @DeleteMapping("/auth/server/clients/{clientName}")
    public ResponseEntity<String> deleteAuthServerClient(@PathVariable("clientName") String clientName) {

        if (!adminService.authServerClientExists(clientName)) {
            return ResponseEntity.notFound().build();
        }

        adminService.deleteAuthServerClientByName(clientName);

        return ResponseEntity.noContent().build();
    }
}
