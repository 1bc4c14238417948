package smile.findlostphone.models;

/**
 * An SMS command the user set up and whether it is switched on; a new model is off.
 */
public class CommandModel {
    private String command;
    private boolean enabled;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
