package global;

import org.apache.beehive.netui.pageflow.Forward;
import org.apache.beehive.netui.pageflow.GlobalApp;
import org.apache.beehive.netui.pageflow.annotations.Jpf;

/**
 * The sample's Global.app: its action is offered to every page flow's JSPs.
 */
@Jpf.Controller
public class Global extends GlobalApp {
    @Jpf.Action(forwards = {@Jpf.Forward(name = "home", path = "/index.jsp")})
    public Forward goHome() {
        return new Forward("home");
    }
}
