/*
 * Empty abstract base class whose only member is a constructor calling super.
 */
package app.experiments.encoding;

public abstract class RolloutIdBase {
    public RolloutIdBase() {
        super();
    }
}
