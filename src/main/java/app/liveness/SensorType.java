/*
 * Lists four sensor kinds, each holding a fixed int code in mValue.
 */
package app.liveness;

public enum SensorType {
    ACCLERATION(0),
    ROTATION_RATE(1),
    GRAVITY(2),
    MAGNETIC_FIELD(3);
    
    public int mValue;

    private SensorType(int i) {
        this.mValue = i;
    }
}
