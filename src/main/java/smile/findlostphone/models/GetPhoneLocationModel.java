/*
 * Adds nothing to CommandModel; its own type gives the location command a separate key and getter
 * in AppPreferences.
 */
package smile.findlostphone.models;

public class GetPhoneLocationModel extends CommandModel {
}
