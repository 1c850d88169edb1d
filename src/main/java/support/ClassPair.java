/*
 * Equality and hashing use both classes, so the same target under two different qualifiers gives
 * two distinct keys.
 */
package support;

/** Identifies a target class together with a qualifier class; usable as a map key. */
public final class ClassPair {
  public final Class marker;
  public final Class target;

  public ClassPair(Class marker, Class target) {
    this.marker = marker;
    this.target = target;
  }

  public static ClassPair of(Class c) {
    return new ClassPair(NoQualifier.class, c);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      ClassPair other = (ClassPair) o;
      if (!this.target.equals(other.target)) {
        return false;
      } else {
        return this.marker.equals(other.marker);
      }
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    // Computed as 31 * target hash + marker hash, which agrees with equals because both compare
    // the same two fields.
    return 31 * this.target.hashCode() + this.marker.hashCode();
  }

  @Override
  public final String toString() {
    Class t = this.target;
    Class m = this.marker;
    // Unqualified pairs print only the target's name; qualified ones print "@" plus the
    // qualifier's name, then the target's, e.g. "@a.Q b.T".
    if (m == NoQualifier.class) {
      return t.getName();
    }
    return "@" + m.getName() + " " + t.getName();
  }
}
