/*
 * Adds nothing to CommandModel; its own type gives the ring command a separate key and getter in
 * AppPreferences.
 */
package smile.findlostphone.models;

public class RingPhoneModel extends CommandModel {
}
