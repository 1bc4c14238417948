/*
 * Plain holder of anti-theft settings on top of the inherited command text and enabled flag.
 * AppPreferences stores it as JSON under antiTheftModel, so every field round-trips by its field
 * name. That includes both phones and the custom message, each of which stays null until it is
 * set.
 */
package smile.findlostphone.models;

/**
 * Anti-theft settings; the command holds the security code and simIMEI the SIM id at save time.
 */
public class AntiTheftModel extends CommandModel {
    private String phone1;
    private String phone2;
    private String customMsg;
    private String simIMEI;

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public String getSimIMEI() {
        return simIMEI;
    }

    public void setSimIMEI(String simIMEI) {
        this.simIMEI = simIMEI;
    }
}
