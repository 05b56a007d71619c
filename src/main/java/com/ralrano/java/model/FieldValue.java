/*
 * A value object pairing a field name with an int; two instances are equal when both parts match.
 */
package com.ralrano.java.model;

public final class FieldValue {
    private String fieldName;
    private int value;

    public FieldValue(String fieldName, int value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldValue that = (FieldValue) o;

        if (value != that.value) return false;
        // Two null names count as equal.
        return fieldName != null ? fieldName.equals(that.fieldName) : that.fieldName == null;

    }

    @Override
    public int hashCode() {
        // For example, a null name with value 5 hashes to 31 * 0 + 5 = 5.
        int result = fieldName != null ? fieldName.hashCode() : 0;
        result = 31 * result + value;
        return result;
    }
}
