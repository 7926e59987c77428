/*
 * Immutable value for the outcome of one runtime permission request: the permission name, whether
 * it was granted, and whether a rationale should be shown. Equality and hashing use all three
 * fields, so two results for the same name differ if either flag differs. toString labels the
 * rationale flag with the longer framework name.
 */
package com.lorrenix.bentley.basic.service.premission;

public class Permission {
    public final String name;
    public final boolean granted;

    /**
     * Whether UI with a rationale for requesting the permission should be shown.
     */
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        // name is dereferenced here and in hashCode, so it must not be null for a Permission to be
        // compared or hashed.
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }
}
