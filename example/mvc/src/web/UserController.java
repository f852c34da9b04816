/*
 * Spring MVC controller with one handler that puts a User into the model and another that takes a
 * User bound as "command".
 */
package web;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/users/{name}")
public class UserController {
  /**
   * This method path is appended to the class-level path; the handler returns a view name, not a
   * mapping.
   */
  @GetMapping("/users/{id:\\d+}/{name}")
  public String show(Model model) {
    model.addAttribute("user", new User());
    return "/not/a/mapping/{id:\\d+}";
  }

  @GetMapping("/save")
  public String save(@ModelAttribute("command") User user) { return "user"; }
}
