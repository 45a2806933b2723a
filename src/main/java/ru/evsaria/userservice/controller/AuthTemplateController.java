/*
 * Maps GET /login to the user/login template; the model parameter is accepted, but nothing is
 * added to it.
 */
package ru.evsaria.userservice.controller;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class AuthTemplateController {

    @GetMapping("/login")
    public String loginPage(Model model) {
        return "user/login";
    }
}
