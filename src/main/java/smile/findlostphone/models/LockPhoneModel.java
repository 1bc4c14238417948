/*
 * Adds a lock code to the inherited command text and enabled flag; AppPreferences stores it as
 * JSON.
 */
package smile.findlostphone.models;

public class LockPhoneModel extends CommandModel {
    private String lockCode;

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }
}
