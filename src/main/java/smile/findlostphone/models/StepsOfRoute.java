package smile.findlostphone.models;

/**
 * One step of a route: its instruction and its distance as text, such as "1.2 km".
 */
public class StepsOfRoute {
    private final String instruction;
    private final String distance;

    public StepsOfRoute(String instruction, String distance) {
        this.instruction = instruction;
        this.distance = distance;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getDistance() {
        return distance;
    }
}
