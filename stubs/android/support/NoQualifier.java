package support;

// Marker for "no qualifier" in a ClassPair (library internals: Firebase components' Qualified.Unqualified).
public @interface NoQualifier {
}
